/*
 * Pairs an SP1 primary header with the CRC checksum and raw packet data inherited from the packet
 * root classes. The header object is stored by reference.
 */
package gaia.cu1.tools.satellite.telemetry.dm;

import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1PrimaryHeader;

import java.io.Serializable;

/**
 * Default implementation of {@link SP1CompressedPacket}.
 */
public class SP1CompressedPacketImpl extends CrcPacketRootImpl implements SP1CompressedPacket, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setPrimaryHeader is called.
	 */
	private SP1PrimaryHeader primaryHeader;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SP1PrimaryHeader getPrimaryHeader() {
		return primaryHeader;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPrimaryHeader(final SP1PrimaryHeader primaryHeader) {
		this.primaryHeader = primaryHeader;
	}
}
