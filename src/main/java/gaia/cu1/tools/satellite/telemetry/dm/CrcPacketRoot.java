package gaia.cu1.tools.satellite.telemetry.dm;

/**
 * Superclass for all packets that have a CRC checksum.
 */
public interface CrcPacketRoot extends RawPacketRoot {
	/**
	 * Returns the CRC checksum for the packet.
	 *
	 * @return The CRC checksum for the packet.
	 */
	public int getCrcChecksum();

	/**
	 * Sets the CRC checksum for the packet.
	 *
	 * @param crcChecksum
	 *            The CRC checksum for the packet.
	 */
	public void setCrcChecksum(int crcChecksum);
}
