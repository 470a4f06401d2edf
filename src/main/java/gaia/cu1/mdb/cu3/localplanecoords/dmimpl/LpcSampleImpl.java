/*
 * Holds a LpcSample record: solution and source ids, alpha0, delta0, a transit count and a
 * CcdTransitInfo array, all stored as given by the setters. fillWithRandomValues does the base
 * fill and then sets the array to two separately filled CcdTransitInfoImpl entries.
 */
package gaia.cu1.mdb.cu3.localplanecoords.dmimpl;

import gaia.cu1.mdb.cu3.localplanecoords.dm.CcdTransitInfo;
import gaia.cu1.mdb.cu3.localplanecoords.dm.LpcSample;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link LpcSample}.
 */
public class LpcSampleImpl extends GaiaRootImpl implements LpcSample {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private double alpha0;
	private double delta0;
	/**
	 * Independent of transits: setNTransits and setTransits each change only their own field, so a
	 * caller must keep the count and the array length in step.
	 */
	private int nTransits;
	private CcdTransitInfo[] transits;
	private long sourceId;

	/**
	 * Creates an empty record.
	 */
	public LpcSampleImpl() {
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
	public double getAlpha0() {
		return alpha0;
	}

	@Override
	public void setAlpha0(double alpha0) {
		this.alpha0 = alpha0;
	}

	@Override
	public double getDelta0() {
		return delta0;
	}

	@Override
	public void setDelta0(double delta0) {
		this.delta0 = delta0;
	}

	@Override
	public int getNTransits() {
		return nTransits;
	}

	@Override
	public void setNTransits(int nTransits) {
		this.nTransits = nTransits;
	}

	@Override
	public CcdTransitInfo[] getTransits() {
		return transits;
	}

	@Override
	public void setTransits(CcdTransitInfo[] transits) {
		this.transits = transits;
	}

	@Override
	public long getSourceId() {
		return sourceId;
	}

	@Override
	public void setSourceId(long sourceId) {
		this.sourceId = sourceId;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		super.fillWithRandomValues();
		CcdTransitInfoImpl o1 = new CcdTransitInfoImpl();
		o1.fillWithRandomValues();
		CcdTransitInfoImpl o2 = new CcdTransitInfoImpl();
		o2.fillWithRandomValues();
		// After a fill the array has length 2 whatever nTransits holds, since this method sets the
		// array but not the count.
		transits = new CcdTransitInfo[] {o1, o2};
	}
}
