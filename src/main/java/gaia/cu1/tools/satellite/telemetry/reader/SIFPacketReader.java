/*
 * Builds a SIF packet from a binary buffer by reading, in order, the main header, the sync word
 * and a byte-array field named "sifFrame".
 */
package gaia.cu1.tools.satellite.telemetry.reader;

import gaia.cu1.gaiatools.tmmodel.dm.MainHeader;
import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;
import gaia.cu1.gaiatools.tmmodel.sif.dm.SIFPacket;
import gaia.cu1.gaiatools.tmmodel.sif.dmimpl.SIFPacketImpl;
import gaia.cu1.tools.exception.GaiaException;

public class SIFPacketReader extends BasePacketReader {

    /**
     * Generic way to obtain any SIFPacket object.
     *
     */
	public SIFPacket getSIFPacket(TmBinaryBuffer binPacket) throws GaiaException {
		
		Class<?> tmPktClass = SIFPacket.class;
		SIFPacket tmPkt = new SIFPacketImpl();
		byte[] sifFrame;
		MainHeader mh = getMainHeader(binPacket);
		tmPkt.setMainHeader(mh);

		processSyncWord((PacketRoot) tmPkt, binPacket);

		// The field layout is looked up on the SIFPacket interface class, not on SIFPacketImpl,
		// and the result is cast because getArrayField is generic.
		sifFrame = (byte[]) getArrayField(byte.class, binPacket, getTmFieldInfo(tmPktClass, "sifFrame"));
		tmPkt.setSifFrame(sifFrame);

		return tmPkt;
	}

}
