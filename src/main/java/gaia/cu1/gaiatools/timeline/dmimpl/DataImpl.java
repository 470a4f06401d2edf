/*
 * Plain mutable bean behind the Data interface, with six fields and one get/set pair each; every
 * setter stores its argument unchecked and every getter returns it unchanged. Nothing links the
 * fields to one another, and in particular nTotal is not computed from counts, so a caller that
 * changes one must set the other itself.
 */
package gaia.cu1.gaiatools.timeline.dmimpl;

import gaia.cu1.gaiatools.timeline.dm.Data;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link Data}.
 */
public class DataImpl extends GaiaRootImpl implements Data {

	private static final long serialVersionUID = 1L;

	/** version of the data model the class belongs to */
	public static final String dmVersion = "SB-19.0-TR-r102310";

	private String dmClassName;

	private int revolutionNumber;

	/**
	 * Held by reference: setCounts keeps the caller's array and getCounts hands back that same
	 * array, so edits through either side change this record. It is null until set.
	 */
	private int[] counts;

	private int nTotal;

	private boolean transitRelated;

	private long updateTime;

	public DataImpl() {
	}

	@Override
	public String getDmClassName() {
		return dmClassName;
	}

	@Override
	public void setDmClassName(String dmClassName) {
		this.dmClassName = dmClassName;
	}

	@Override
	public int getRevolutionNumber() {
		return revolutionNumber;
	}

	@Override
	public void setRevolutionNumber(int revolutionNumber) {
		this.revolutionNumber = revolutionNumber;
	}

	@Override
	public int[] getCounts() {
		return counts;
	}

	@Override
	public void setCounts(int[] counts) {
		this.counts = counts;
	}

	@Override
	public int getNTotal() {
		return nTotal;
	}

	@Override
	public void setNTotal(int nTotal) {
		this.nTotal = nTotal;
	}

	@Override
	public boolean isTransitRelated() {
		return transitRelated;
	}

	@Override
	public void setTransitRelated(boolean transitRelated) {
		this.transitRelated = transitRelated;
	}

	@Override
	public long getUpdateTime() {
		return updateTime;
	}

	@Override
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
