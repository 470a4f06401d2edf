package gaia.cu1.tools.satellite.telemetry.dm;

import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1PrimaryHeader;

/**
 * Compressed SP1 packet with its primary header.
 */
public interface SP1CompressedPacket extends CrcPacketRoot {
	/**
	 * Returns the primary header of the packet.
	 *
	 * @return The primary header of the packet.
	 */
	public SP1PrimaryHeader getPrimaryHeader();

	/**
	 * Sets the primary header of the packet.
	 *
	 * @param primaryHeader
	 *            The primary header of the packet.
	 */
	public void setPrimaryHeader(SP1PrimaryHeader primaryHeader);
}
