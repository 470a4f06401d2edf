package gaia.cu1.tools.satellite.telemetry.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;

/**
 * {@link PacketRoot} extension that keeps raw binary data of the packet.
 */
public interface RawPacketRoot extends PacketRoot {
	/**
	 * Returns the packet data as a byte array.
	 *
	 * @return Raw data the packet is build from.
	 */
	public byte[] getPacketData();

	/**
	 * Sets the packet data as a byte array.
	 *
	 * @param packetData
	 *            Raw data the packet is build from.
	 */
	public void setPacketData(byte[] packetData);
	
	/**
	 * Returns if there are padding bytes in the data.
	 *
	 * @return True if there are padding bytes in the data.
	 */
	public boolean getPaddingBytesIncluded();
	
	/**
	 * Sets if there are padding bytes in the data.
	 *
	 * @param paddingBytesIncluded
	 *            True if there are padding bytes in the data.
	 */
	public void setPaddingBytesIncluded(boolean paddingBytesIncluded);
}
