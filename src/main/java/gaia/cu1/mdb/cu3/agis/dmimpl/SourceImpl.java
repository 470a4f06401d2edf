/*
 * Mutable record implementing Source. Scalar fields, the decomposedN array and refEpoch are read
 * and written directly, with no validation. fillWithRandomValues produces test data by first
 * delegating to the base class and then setting refEpoch itself.
 */
package gaia.cu1.mdb.cu3.agis.dmimpl;

import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;
import gaia.cu1.mdb.cu3.agis.dm.Source;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.time.GaiaTime;

import java.util.Random;

/**
 * Implementation of {@link Source}.
 */
public class SourceImpl extends GaiaRootImpl implements Source {

	/**
	 * Explicit, so serialization does not compute one from the class shape; older streams still
	 * load after fields are added, leaving the new fields at 0 or null.
	 */
	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private double alpha;
	private float relegationFactor;
	private long sourceId;
	private float[] decomposedN;
	/**
	 * Besides decomposedN, this is the only object-typed field. It starts as null and stays null
	 * until it is set or filled with random values.
	 */
	private GaiaTime refEpoch;
	private double delta;
	private double varpi;
	private double muAlphaStar;
	private double muDelta;
	private double radialVelocity;

	/**
	 * Creates an empty record.
	 */
	public SourceImpl() {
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
	public double getAlpha() {
		return alpha;
	}

	@Override
	public void setAlpha(double alpha) {
		this.alpha = alpha;
	}

	@Override
	public float getRelegationFactor() {
		return relegationFactor;
	}

	@Override
	public void setRelegationFactor(float relegationFactor) {
		this.relegationFactor = relegationFactor;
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
	public float[] getDecomposedN() {
		return decomposedN;
	}

	@Override
	public void setDecomposedN(float[] decomposedN) {
		this.decomposedN = decomposedN;
	}

	@Override
	public GaiaTime getRefEpoch() {
		return refEpoch;
	}

	@Override
	public void setRefEpoch(GaiaTime refEpoch) {
		// Stores the GaiaTime reference as given, including null.
		this.refEpoch = refEpoch;
	}

	@Override
	public double getDelta() {
		return delta;
	}

	@Override
	public void setDelta(double delta) {
		this.delta = delta;
	}

	@Override
	public double getVarpi() {
		return varpi;
	}

	@Override
	public void setVarpi(double varpi) {
		this.varpi = varpi;
	}

	@Override
	public double getMuAlphaStar() {
		return muAlphaStar;
	}

	@Override
	public void setMuAlphaStar(double muAlphaStar) {
		this.muAlphaStar = muAlphaStar;
	}

	@Override
	public double getMuDelta() {
		return muDelta;
	}

	@Override
	public void setMuDelta(double muDelta) {
		this.muDelta = muDelta;
	}

	@Override
	public double getRadialVelocity() {
		return radialVelocity;
	}

	@Override
	public void setRadialVelocity(double radialVelocity) {
		this.radialVelocity = radialVelocity;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		// Runs first, so the assignment below decides refEpoch whatever the base class did with
		// it.
		super.fillWithRandomValues();
		// A fresh, unseeded Random on each call, so repeated calls and separate runs give
		// different epochs.
		Random r = new Random();
		// The unsigned shift clears the top eight bits, so the time value is never negative and
		// stays below 2^56. For example, a draw of -1 (all bits set) becomes 72057594037927935.
		// The scale is fixed to TCB.
		refEpoch = new GaiaTime(TimeScale.TCB, r.nextLong() >>> 8);
	}
}
