package gaia.cu1.gaiatools.tmmodel.sif.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;

/**
 * SIF (service interface) packet: one frame.
 */
public interface SIFPacket extends PacketRoot {

	byte[] getSifFrame();

	void setSifFrame(byte[] sifFrame);
}
