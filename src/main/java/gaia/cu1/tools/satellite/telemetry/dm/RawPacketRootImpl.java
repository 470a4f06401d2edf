/*
 * Adds a packet's raw bytes and a padding flag, as plain fields, to the state inherited from the
 * packet root.
 */
package gaia.cu1.tools.satellite.telemetry.dm;

import gaia.cu1.gaiatools.tmmodel.dmimpl.PacketRootImpl;

/**
 * Default implementation of {@link RawPacketRoot}.
 */
public class RawPacketRootImpl extends PacketRootImpl implements RawPacketRoot {

	private static final long serialVersionUID = 1L;

	private byte[] packetData;
	/**
	 * Defaults to false until it is set.
	 */
	private boolean paddingBytesIncluded;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] getPacketData() {
		return packetData;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPacketData(final byte[] packetData) {
		// Stores the caller's array reference without copying it, so later changes to that array
		// show through getPacketData.
		this.packetData = packetData;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getPaddingBytesIncluded() {
		return paddingBytesIncluded;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPaddingBytesIncluded(final boolean paddingBytesIncluded) {
		this.paddingBytesIncluded = paddingBytesIncluded;
	}
}
