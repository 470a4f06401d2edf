/*
 * Holds a SifPkt record: header scalars plus an array of SifSubPkt children, on a GaiaRootImpl
 * base. The accessors read and replace single fields. fillWithRandomValues is the one method here
 * that creates child objects: it passes the simple fields to the base class and then fills two new
 * SifSubPktImpl instances of its own.
 */
package gaia.cu1.mdb.cu3.idt.raw.dmimpl;

import gaia.cu1.mdb.cu3.idt.raw.dm.SifPkt;
import gaia.cu1.mdb.cu3.idt.raw.dm.SifSubPkt;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link SifPkt}.
 */
public class SifPktImpl extends GaiaRootImpl implements SifPkt {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	/**
	 * Held by reference. setSubPacketsData checks nothing, so the array may be null, empty or
	 * contain null elements.
	 */
	private SifSubPkt[] subPacketsData;
	private int frameCounter;
	private byte ccdRow;
	/**
	 * A separate int count that setSubPacketsData does not update, so it and subPacketsData.length
	 * agree only if the caller sets both.
	 */
	private int subPackets;
	private long timeFirstSubPkt;
	private long dataAddressFirstSubPkt;

	/**
	 * Creates an empty record.
	 */
	public SifPktImpl() {
	}

	@Override
	public long getSolutionId() {
		return solutionId;
	}

	@Override
	public void setSolutionId(long solutionId) {
		this.solutionId = solutionId;
	}

	@Override
	public SifSubPkt[] getSubPacketsData() {
		return subPacketsData;
	}

	@Override
	public void setSubPacketsData(SifSubPkt[] subPacketsData) {
		this.subPacketsData = subPacketsData;
	}

	@Override
	public int getFrameCounter() {
		return frameCounter;
	}

	@Override
	public void setFrameCounter(int frameCounter) {
		this.frameCounter = frameCounter;
	}

	@Override
	public byte getCcdRow() {
		return ccdRow;
	}

	@Override
	public void setCcdRow(byte ccdRow) {
		this.ccdRow = ccdRow;
	}

	@Override
	public int getSubPackets() {
		return subPackets;
	}

	@Override
	public void setSubPackets(int subPackets) {
		this.subPackets = subPackets;
	}

	@Override
	public long getTimeFirstSubPkt() {
		return timeFirstSubPkt;
	}

	@Override
	public void setTimeFirstSubPkt(long timeFirstSubPkt) {
		this.timeFirstSubPkt = timeFirstSubPkt;
	}

	@Override
	public long getDataAddressFirstSubPkt() {
		return dataAddressFirstSubPkt;
	}

	@Override
	public void setDataAddressFirstSubPkt(long dataAddressFirstSubPkt) {
		this.dataAddressFirstSubPkt = dataAddressFirstSubPkt;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		// Runs first, so the assignment below settles subPacketsData whatever the base call did
		// with it.
		super.fillWithRandomValues();
		// Each child fills its own fields through the same base routine, so the two entries get
		// separate values.
		SifSubPktImpl o1 = new SifSubPktImpl();
		o1.fillWithRandomValues();
		SifSubPktImpl o2 = new SifSubPktImpl();
		o2.fillWithRandomValues();
		// After this call the array always has exactly two elements, and the subPackets field is
		// not changed here.
		subPacketsData = new SifSubPkt[] {o1, o2};
	}
}
