/*
 * Holds one astrometric source record as mutable fields: alpha, delta, varpi, muAlphaStar, muDelta
 * and radialVelocity, each with a matching error, plus a GaiaTime reference epoch, two long
 * identifiers and four double arrays. The full constructor sets most of these fields in one step.
 * solutionId and the arrays astroParams, astroParamErrors and linDecompNormals keep their defaults
 * until their setters run. The getters and setters do no checks, so NaN or null is kept as given.
 * fillWithRandomValues builds a test instance by delegating to the base class and then setting
 * refEpoch itself.
 */
package gaia.cu1.mdb.cu1.dmimpl;

import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.time.GaiaTime;

import java.util.Random;

/**
 * Implementation of {@link AstrometricSource}.
 */
public class AstrometricSourceImpl extends GaiaRootImpl implements AstrometricSource {

	/**
	 * Java serialization compares this number when it reads a stored instance, and the read fails
	 * if the numbers differ.
	 */
	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	/**
	 * The full constructor does not set this field, so it stays 0 until setSolutionId is called.
	 */
	private long solutionId;
	private double alpha;
	private double delta;
	private double muAlphaStar;
	private double muDelta;
	private double varpi;
	private double radialVelocity;
	/**
	 * The constructor and the setter store the given GaiaTime object itself, not a copy, and null
	 * is accepted.
	 */
	private GaiaTime refEpoch;
	private long sourceId;
	private double alphaStarError;
	private double deltaError;
	private double varpiError;
	private double muAlphaStarError;
	private double muDeltaError;
	private double radialVelocityError;
	/**
	 * Setters keep the caller's array and getters return that same array, so a change made on
	 * either side is seen by the other. Each array is null until a setter sets it; astroParamCorr
	 * can also be set by the constructor.
	 */
	private double[] astroParams;
	private double[] astroParamErrors;
	private double[] linDecompNormals;
	private double[] astroParamCorr;

	/**
	 * Creates an empty record.
	 */
	public AstrometricSourceImpl() {
	}

	/**
	 * Creates a record with the given values.
	 */
	public AstrometricSourceImpl(long sourceId, GaiaTime refEpoch, double alpha, double alphaStarError, double delta, double deltaError, double varpi, double varpiError, double muAlphaStar, double muAlphaStarError, double muDelta, double muDeltaError, double radialVelocity, double radialVelocityError, double[] astroParamCorr) {
		// The parameters are ordered with each value followed by its error, which is not the field
		// order. Callers must follow the parameter list, because swapped doubles still compile.
		this.sourceId = sourceId;
		this.refEpoch = refEpoch;
		this.alpha = alpha;
		this.alphaStarError = alphaStarError;
		this.delta = delta;
		this.deltaError = deltaError;
		this.varpi = varpi;
		this.varpiError = varpiError;
		this.muAlphaStar = muAlphaStar;
		this.muAlphaStarError = muAlphaStarError;
		this.muDelta = muDelta;
		this.muDeltaError = muDeltaError;
		this.radialVelocity = radialVelocity;
		this.radialVelocityError = radialVelocityError;
		this.astroParamCorr = astroParamCorr;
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
	public double getDelta() {
		return delta;
	}

	@Override
	public void setDelta(double delta) {
		this.delta = delta;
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
	public double getVarpi() {
		return varpi;
	}

	@Override
	public void setVarpi(double varpi) {
		this.varpi = varpi;
	}

	@Override
	public double getRadialVelocity() {
		return radialVelocity;
	}

	@Override
	public void setRadialVelocity(double radialVelocity) {
		this.radialVelocity = radialVelocity;
	}

	@Override
	public GaiaTime getRefEpoch() {
		return refEpoch;
	}

	@Override
	public void setRefEpoch(GaiaTime refEpoch) {
		this.refEpoch = refEpoch;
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
	public double getAlphaStarError() {
		return alphaStarError;
	}

	@Override
	public void setAlphaStarError(double alphaStarError) {
		this.alphaStarError = alphaStarError;
	}

	@Override
	public double getDeltaError() {
		return deltaError;
	}

	@Override
	public void setDeltaError(double deltaError) {
		this.deltaError = deltaError;
	}

	@Override
	public double getVarpiError() {
		return varpiError;
	}

	@Override
	public void setVarpiError(double varpiError) {
		this.varpiError = varpiError;
	}

	@Override
	public double getMuAlphaStarError() {
		return muAlphaStarError;
	}

	@Override
	public void setMuAlphaStarError(double muAlphaStarError) {
		this.muAlphaStarError = muAlphaStarError;
	}

	@Override
	public double getMuDeltaError() {
		return muDeltaError;
	}

	@Override
	public void setMuDeltaError(double muDeltaError) {
		this.muDeltaError = muDeltaError;
	}

	@Override
	public double getRadialVelocityError() {
		return radialVelocityError;
	}

	@Override
	public void setRadialVelocityError(double radialVelocityError) {
		this.radialVelocityError = radialVelocityError;
	}

	@Override
	public double[] getAstroParams() {
		return astroParams;
	}

	@Override
	public void setAstroParams(double[] astroParams) {
		this.astroParams = astroParams;
	}

	@Override
	public double[] getAstroParamErrors() {
		return astroParamErrors;
	}

	@Override
	public void setAstroParamErrors(double[] astroParamErrors) {
		this.astroParamErrors = astroParamErrors;
	}

	@Override
	public double[] getLinDecompNormals() {
		return linDecompNormals;
	}

	@Override
	public void setLinDecompNormals(double[] linDecompNormals) {
		this.linDecompNormals = linDecompNormals;
	}

	public double[] getAstroParamCorr() {
		return astroParamCorr;
	}

	public void setAstroParamCorr(double[] astroParamCorr) {
		this.astroParamCorr = astroParamCorr;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		// The base-class call runs first, and the assignment below then gives refEpoch a fresh
		// GaiaTime whatever it held before.
		super.fillWithRandomValues();
		// A new unseeded Random is made on each call, so repeated calls give different epochs that
		// cannot be replayed.
		Random r = new Random();
		// The unsigned shift clears the top 8 bits, which gives a value from 0 to 2^56 - 1. For
		// example, a draw of -1 becomes 72057594037927935, so the time count is never negative.
		refEpoch = new GaiaTime(TimeScale.TCB, r.nextLong() >>> 8);
	}
}
