package gaia.cu1.tools.satellite.telemetry.dm;

import gaia.cu1.gaiatools.tmmodel.sp2.dm.SP2PrimaryHeader;

/**
 * Compressed SP2 packet with its primary header.
 */
public interface SP2CompressedPacket extends CrcPacketRoot {
	/**
	 * Returns the primary header of the packet.
	 *
	 * @return The primary header of the packet.
	 */
	public SP2PrimaryHeader getPrimaryHeader();

	/**
	 * Sets the primary header of the packet.
	 *
	 * @param primaryHeader
	 *            The primary header of the packet.
	 */
	public void setPrimaryHeader(SP2PrimaryHeader primaryHeader);
}
