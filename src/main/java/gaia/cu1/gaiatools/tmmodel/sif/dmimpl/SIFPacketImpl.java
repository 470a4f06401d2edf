/*
 * SIF packet whose body is a single byte array, stored and returned by reference.
 */
package gaia.cu1.gaiatools.tmmodel.sif.dmimpl;

import gaia.cu1.gaiatools.tmmodel.dmimpl.PacketRootImpl;
import gaia.cu1.gaiatools.tmmodel.sif.dm.SIFPacket;
import java.util.Random;

/**
 * Implementation of {@link SIFPacket}.
 */
public class SIFPacketImpl extends PacketRootImpl implements SIFPacket {

	private static final long serialVersionUID = 1L;

	private byte[] sifFrame;

	public SIFPacketImpl() {
	}

	@Override
	public byte[] getSifFrame() {
		return sifFrame;
	}

	@Override
	public void setSifFrame(byte[] sifFrame) {
		this.sifFrame = sifFrame;
	}

	/** Fills a whole frame (8192 bytes) with random bytes. */
	@Override
	public void fillWithRandomValues() {
		super.fillWithRandomValues();
		sifFrame = new byte[8192];
		// The Random is unseeded, so each call gives different bytes. The new array replaces the
		// old one rather than overwriting it.
		new Random().nextBytes(sifFrame);
	}
}
