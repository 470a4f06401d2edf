/*
 * Keeps a packet's CRC checksum as a plain int field on top of the raw-data packet root. Nothing
 * here computes or checks it.
 */
package gaia.cu1.tools.satellite.telemetry.dm;

/**
 * Default implementation of {@link CrcPacketRoot}.
 */
public class CrcPacketRootImpl extends RawPacketRootImpl implements CrcPacketRoot {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 until setCrcChecksum is called.
	 */
	private int crcChecksum;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCrcChecksum() {
		return crcChecksum;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCrcChecksum(final int crcChecksum) {
		this.crcChecksum = crcChecksum;
	}
}
