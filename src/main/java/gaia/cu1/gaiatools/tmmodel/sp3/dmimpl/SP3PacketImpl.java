/*
 * Holds one SP3 packet: primary and secondary headers and the bpData and rpData arrays, on top of
 * the main header and synchro word from PacketRootImpl. References start null and are stored
 * without copying. fillWithRandomValues comes from PacketRootImpl.
 */
package gaia.cu1.gaiatools.tmmodel.sp3.dmimpl;

import gaia.cu1.gaiatools.tmmodel.dmimpl.PacketRootImpl;
import gaia.cu1.gaiatools.tmmodel.sp3.dm.SP3Packet;
import gaia.cu1.gaiatools.tmmodel.sp3.dm.SP3PrimaryHeader;
import gaia.cu1.gaiatools.tmmodel.sp3.dm.SP3SecondaryHeader;

/**
 * Implementation of {@link SP3Packet}.
 */
public class SP3PacketImpl extends PacketRootImpl implements SP3Packet {

	private static final long serialVersionUID = 1L;

	private SP3PrimaryHeader primaryHeader;

	private SP3SecondaryHeader secondaryHeader;

	/**
	 * Set independently of rpData and of the secondary header's geometry arrays. No length is
	 * checked.
	 */
	private int[] bpData;

	private int[] rpData;

	public SP3PacketImpl() {
	}

	@Override
	public SP3PrimaryHeader getPrimaryHeader() {
		return primaryHeader;
	}

	@Override
	public void setPrimaryHeader(SP3PrimaryHeader primaryHeader) {
		this.primaryHeader = primaryHeader;
	}

	@Override
	public SP3SecondaryHeader getSecondaryHeader() {
		return secondaryHeader;
	}

	@Override
	public void setSecondaryHeader(SP3SecondaryHeader secondaryHeader) {
		this.secondaryHeader = secondaryHeader;
	}

	@Override
	public int[] getBpData() {
		return bpData;
	}

	@Override
	public void setBpData(int[] bpData) {
		this.bpData = bpData;
	}

	@Override
	public int[] getRpData() {
		return rpData;
	}

	@Override
	public void setRpData(int[] rpData) {
		this.rpData = rpData;
	}
}
