/*
 * Holds one SP2 packet: primary and secondary headers and three int sample arrays, on top of the
 * main header and synchro word from PacketRootImpl. Unlike SP1PacketImpl, the secondary header has
 * one fixed type, so no instanceof test is needed. All references start null, arrays are kept
 * without copying, and fillWithRandomValues is inherited from PacketRootImpl.
 */
package gaia.cu1.gaiatools.tmmodel.sp2.dmimpl;

import gaia.cu1.gaiatools.tmmodel.dmimpl.PacketRootImpl;
import gaia.cu1.gaiatools.tmmodel.sp2.dm.SP2Packet;
import gaia.cu1.gaiatools.tmmodel.sp2.dm.SP2PrimaryHeader;
import gaia.cu1.gaiatools.tmmodel.sp2.dm.SP2SecondaryHeader;

/**
 * Implementation of {@link SP2Packet}.
 */
public class SP2PacketImpl extends PacketRootImpl implements SP2Packet {

	private static final long serialVersionUID = 1L;

	private SP2PrimaryHeader primaryHeader;

	private SP2SecondaryHeader secondaryHeader;

	/**
	 * Each array is set on its own. Nothing keeps the three lengths equal.
	 */
	private int[] rvs1Data;

	private int[] rvs2Data;

	private int[] rvs3Data;

	public SP2PacketImpl() {
	}

	@Override
	public SP2PrimaryHeader getPrimaryHeader() {
		return primaryHeader;
	}

	@Override
	public void setPrimaryHeader(SP2PrimaryHeader primaryHeader) {
		this.primaryHeader = primaryHeader;
	}

	@Override
	public SP2SecondaryHeader getSecondaryHeader() {
		return secondaryHeader;
	}

	@Override
	public void setSecondaryHeader(SP2SecondaryHeader secondaryHeader) {
		this.secondaryHeader = secondaryHeader;
	}

	@Override
	public int[] getRvs1Data() {
		return rvs1Data;
	}

	@Override
	public void setRvs1Data(int[] rvs1Data) {
		this.rvs1Data = rvs1Data;
	}

	@Override
	public int[] getRvs2Data() {
		return rvs2Data;
	}

	@Override
	public void setRvs2Data(int[] rvs2Data) {
		this.rvs2Data = rvs2Data;
	}

	@Override
	public int[] getRvs3Data() {
		return rvs3Data;
	}

	@Override
	public void setRvs3Data(int[] rvs3Data) {
		this.rvs3Data = rvs3Data;
	}
}
