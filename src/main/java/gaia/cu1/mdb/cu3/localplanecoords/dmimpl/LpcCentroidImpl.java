/*
 * Holds a LpcCentroid record: solution and source ids, alpha0, delta0, a transit count and an
 * array of FovTransitInfo entries. fillWithRandomValues runs the base fill, then builds two
 * separately filled FovTransitInfoImpl entries and stores them as the transit array.
 */
package gaia.cu1.mdb.cu3.localplanecoords.dmimpl;

import gaia.cu1.mdb.cu3.localplanecoords.dm.FovTransitInfo;
import gaia.cu1.mdb.cu3.localplanecoords.dm.LpcCentroid;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link LpcCentroid}.
 */
public class LpcCentroidImpl extends GaiaRootImpl implements LpcCentroid {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private long sourceId;
	private FovTransitInfo[] transits;
	private double alpha0;
	private double delta0;
	/**
	 * Set only through setNTransits; nothing here keeps it equal to transits.length, so the two
	 * can disagree.
	 */
	private int nTransits;

	/**
	 * Creates an empty record.
	 */
	public LpcCentroidImpl() {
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
	public long getSourceId() {
		return sourceId;
	}

	@Override
	public void setSourceId(long sourceId) {
		this.sourceId = sourceId;
	}

	@Override
	public FovTransitInfo[] getTransits() {
		return transits;
	}

	@Override
	public void setTransits(FovTransitInfo[] transits) {
		this.transits = transits;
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

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		// Runs first, so the values it leaves stay in place except for transits, which the lines
		// below replace.
		super.fillWithRandomValues();
		FovTransitInfoImpl o1 = new FovTransitInfoImpl();
		o1.fillWithRandomValues();
		FovTransitInfoImpl o2 = new FovTransitInfoImpl();
		o2.fillWithRandomValues();
		// Assigned after the super call, so on return the record holds exactly this two-entry
		// array; nTransits is not touched here and need not be 2.
		transits = new FovTransitInfo[] {o1, o2};
	}
}
