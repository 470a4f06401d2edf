/*
 * Holds one fixed astrometric source for tests: six values (right ascension, declination,
 * parallax, the two proper motions and radial velocity) and a reference epoch. Values come from
 * the seven-argument constructor, the single setters or setAstroParams, and are read back one by
 * one or as a packed array from getAstroParams. Every error getter returns 0, and every error
 * setter discards its argument. Table, persistence, identity, cache and range methods do nothing
 * and return null, 0 or false.
 */
package gaia.cu1.tools.astro.refsystem.grem.test;

import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.tools.astro.AstroParam;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.table.GaiaTableHeader;
import gaia.cu1.tools.dal.table.WriteableGaiaTable;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.time.GaiaTime;

import java.util.Map;

/**
 * Test class for AstrometricSource.
 *
 */
public class TestSource extends GaiaRootImpl implements AstrometricSource {

	/**
	 * Serial ID to enable serialization.
	 */
	private static final long serialVersionUID = 1L;

	/** Right ascension. */
	private double alpha;

	/** Declination. */
	private double delta;

	/** Parallax. */
	private double varPi;

	/** Proper motion in right ascension. */
	private double muAlphaStar;

	/** Proper motion in declination. */
	private double muDelta;

	/** Radial velocity. */
	private double radVel;

	/** Epoch, i.e., the time at which the source has the fields set. */
	private GaiaTime refEpoch;
	
	/**
	 * Simple constructor.
	 */
	TestSource() {

	}

	/**
	 * Stores each argument as given, with no range or unit checks, so the caller decides the units
	 * for the angles, parallax and motions.
	 */
	TestSource (double alpha, double delta, double varPi, double muAlphaStar, double muDelta, double radVel, GaiaTime refEpoch) {
		this.alpha = alpha;
		this.delta = delta;
		this.varPi = varPi;
		this.muAlphaStar = muAlphaStar;
		this.muDelta = muDelta;
		this.refEpoch = refEpoch;
		this.radVel = radVel;
	}

	public double getAlpha() {
		return this.alpha;
	}

	/**
	 * The error getters return 0 whatever was passed to the matching setters.
	 */
	public double getAlphaStarError() {
		return 0;
	}

	/**
	 * Returns null rather than an array of zeros, unlike the scalar error getters.
	 */
	public double[] getAstroParamErrors() {
		return null;
	}

	/**
	 * A new array is built on each call, so changing it leaves the fields untouched; all six
	 * AstroParam index constants used here must lie in 0..5 or an ArrayIndexOutOfBoundsException
	 * follows.
	 */
	public double[] getAstroParams() {
		double[] pars = new double[6];
		pars[AstroParam.ALPHA_IDX] = this.alpha;
		pars[AstroParam.DELTA_IDX] = this.delta;
		pars[AstroParam.VARPI_IDX] = this.varPi;
		pars[AstroParam.MUALPHASTAR_IDX] = this.muAlphaStar;
		pars[AstroParam.MUDELTA_IDX] = this.muDelta;
		pars[AstroParam.MUR_IDX] = this.radVel;
		return pars;
	}

	public double getDelta() {
		return this.delta;
	}

	public double getDeltaError() {
		return 0;
	}

	public double getMuAlphaStar() {
		return this.muAlphaStar;
	}

	public double getMuAlphaStarError() {
		return 0;
	}

	public double getMuDelta() {
		return this.muDelta;
	}

	public double getMuDeltaError() {
		return 0;
	}

	public double getRadialVelocity() {
		return this.radVel;
	}

	public double getRadialVelocityError() {
		return 0;
	}

	public GaiaTime getRefEpoch() {
		return this.refEpoch;
	}

	public double getVarpi() {
		return this.varPi;
	}

	public double getVarpiError() {
		return 0;
	}

	public void setAlpha(double alpha) {
		this.alpha = alpha;
	}

	/**
	 * Error setters are no-ops, so a later getter still returns 0.
	 */
	public void setAlphaStarError(double alphaStarError) {
	}

	public void setAstroParamErrors(double[] astroParamErrors) {
	}

	/**
	 * Reads the same six indices that getAstroParams writes, so packing and then setting restores
	 * the fields; extra entries are ignored, a too-short array throws
	 * ArrayIndexOutOfBoundsException, and refEpoch is left unchanged.
	 */
	public void setAstroParams(double[] astroParams) {
		this.alpha = astroParams[AstroParam.ALPHA_IDX];
		this.delta = astroParams[AstroParam.DELTA_IDX];
		this.varPi = astroParams[AstroParam.VARPI_IDX];
		this.muAlphaStar = astroParams[AstroParam.MUALPHASTAR_IDX];
		this.muDelta = astroParams[AstroParam.MUDELTA_IDX];
		this.radVel = astroParams[AstroParam.MUR_IDX];
	}

	public void setDelta(double delta) {
		this.delta = delta;
	}

	public void setDeltaError(double deltaError) {
	}

	public void setMuAlphaStar(double muAlphaStar) {
		this.muAlphaStar = muAlphaStar;
	}

	public void setMuAlphaStarError(double muAlphaStarError) {
	}

	public void setMuDelta(double muDelta) {
		this.muDelta = muDelta;
	}

	public void setMuDeltaError(double muDeltaError) {
	}

	public void setRadialVelocity(double radVel) {
		this.radVel = radVel;
	}

	public void setRadialVelocityError(double radVelError) {
	}

	public void setRefEpoch(GaiaTime refEpoch) {
		this.refEpoch = refEpoch;
	}

	public void setVarpi(double varPi) {
		this.varPi = varPi;
	}

	public void setVarpiError(double varPiError) {
	}
	/**
	 * Field and table access returns null for any column name or index, and the persist and
	 * populate methods neither read nor write the table.
	 */
	@Override
	public Object getField(String colName) throws GaiaException {
		return null;
	}
	@Override
	public String[] getFieldNames() {
		return null;
	}
	@Override
	public GaiaTableHeader getGTDescription() {
		return null;
	}
	@Override
	public void persist(WriteableGaiaTable tab) throws GaiaException {
	}
	@Override
	public void persist() throws GaiaException {
	}
	@Override
	public void populate(GaiaTable tab) throws GaiaException {
	}
	@Override
	public Class<?> getFieldType(int index) {
		return null;
	}
	@Override
	public Object getField(int index) throws GaiaException {
		return null;
	}
	@Override
	public void setField(int index, Object value) throws GaiaException {
	}
	@Override
	public void setField(String name, Object value) throws GaiaException {
	}
	@Override
	public int getFieldDimension(int index) throws GaiaException {
		return 0;
	}
	/**
	 * Identity and cache state are fixed: the id is 0, isValid returns false for any key, and the
	 * cache flag stays false because setFromCache ignores it.
	 */
	public long getId() {
		return 0;
	}
	public boolean isValid(Object key) {
		return false;
	}
	public boolean readFromCache() {
		return false;
	}
	public void setFromCache(boolean flag) {
		
	}
	/**
	 * The source id is always 0; setSourceId discards its argument.
	 */
	public long getSourceId() {
		return 0;
	}
	public void setSourceId(long sourceId) {
		
	}
	
	public void setLinDecompNormals(double[] linDecompNormals) {
			
	}
	public double[] getLinDecompNormals() {
		return null;
	}
	/**
	 * No parameter ranges are defined, so all three range maps are null.
	 */
	public Map<String, Double> getParamMaxValues() {
		return null;
	}
	public Map<String, Double> getParamMinValues() {
		return null;
	}
	public Map<String, Double> getParamOutOfRangeValues() {
		return null;
	}
	/**
	 * Leaves every field unchanged instead of drawing random values.
	 */
	@Override
	public void fillWithRandomValues()
	{
		
	}

}
