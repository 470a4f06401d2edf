/*
 * Pairs an SP2 primary header with the CRC checksum and raw packet data inherited from the packet
 * root classes. The header object is stored by reference.
 */
package gaia.cu1.tools.satellite.telemetry.dm;

import gaia.cu1.gaiatools.tmmodel.sp2.dm.SP2PrimaryHeader;

import java.io.Serializable;

/**
 * Default implementation of {@link SP2CompressedPacket}.
 */
public class SP2CompressedPacketImpl extends CrcPacketRootImpl implements SP2CompressedPacket, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setPrimaryHeader is called.
	 */
	private SP2PrimaryHeader primaryHeader;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SP2PrimaryHeader getPrimaryHeader() {
		return primaryHeader;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPrimaryHeader(final SP2PrimaryHeader primaryHeader) {
		this.primaryHeader = primaryHeader;
	}
}
