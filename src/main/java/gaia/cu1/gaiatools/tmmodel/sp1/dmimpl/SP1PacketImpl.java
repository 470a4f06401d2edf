/*
 * Holds one SP1 packet: primary header, secondary header, and the smData, afData, bpData and
 * rpData arrays, on top of the main header and synchro word from PacketRootImpl. All references
 * start null. Setters store headers and arrays by reference, without copying or checking lengths.
 * The class does not override fillWithRandomValues, so that call runs PacketRootImpl's version.
 */
package gaia.cu1.gaiatools.tmmodel.sp1.dmimpl;

import gaia.cu1.gaiatools.tmmodel.dmimpl.PacketRootImpl;
import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1Packet;
import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1PrimaryHeader;
import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Implementation of {@link SP1Packet}.
 */
public class SP1PacketImpl extends PacketRootImpl implements SP1Packet {

	private static final long serialVersionUID = 1L;

	private SP1PrimaryHeader primaryHeader;

	/**
	 * Any GaiaRoot is accepted. The five SP1SecondaryHeaderType interfaces share no narrower
	 * supertype, so which one is present has to be found with instanceof.
	 */
	private GaiaRoot secondaryHeader;

	private int[] smData;

	private int[] afData;

	private int[] bpData;

	private int[] rpData;

	public SP1PacketImpl() {
	}

	@Override
	public SP1PrimaryHeader getPrimaryHeader() {
		return primaryHeader;
	}

	@Override
	public void setPrimaryHeader(SP1PrimaryHeader primaryHeader) {
		this.primaryHeader = primaryHeader;
	}

	@Override
	public GaiaRoot getSecondaryHeader() {
		return secondaryHeader;
	}

	@Override
	public void setSecondaryHeader(GaiaRoot secondaryHeader) {
		this.secondaryHeader = secondaryHeader;
	}

	@Override
	public int[] getSmData() {
		return smData;
	}

	@Override
	public void setSmData(int[] smData) {
		this.smData = smData;
	}

	@Override
	public int[] getAfData() {
		return afData;
	}

	@Override
	public void setAfData(int[] afData) {
		this.afData = afData;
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
