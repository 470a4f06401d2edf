/*
 * Declares accessors for one source: a source id, a GaiaTime reference epoch, three double arrays
 * and the solution id redeclared from GaiaRoot. It also covers scalar alpha, delta, muAlphaStar,
 * muDelta, varpi and radialVelocity values, each with a matching error getter.
 */
package gaia.cu1.mdb.cu1.dm;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.time.GaiaTime;

/**
 * Data model record AstrometricSource.
 */
public interface AstrometricSource extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	double getAlpha();

	void setAlpha(double alpha);

	double getDelta();

	void setDelta(double delta);

	double getMuAlphaStar();

	void setMuAlphaStar(double muAlphaStar);

	double getMuDelta();

	void setMuDelta(double muDelta);

	double getVarpi();

	void setVarpi(double varpi);

	double getRadialVelocity();

	void setRadialVelocity(double radialVelocity);

	/**
	 * The only member typed as GaiaTime instead of a long, unlike the time fields of the other
	 * records here.
	 */
	GaiaTime getRefEpoch();

	void setRefEpoch(GaiaTime refEpoch);

	long getSourceId();

	void setSourceId(long sourceId);

	double getAlphaStarError();

	void setAlphaStarError(double alphaStarError);

	double getDeltaError();

	void setDeltaError(double deltaError);

	double getVarpiError();

	void setVarpiError(double varpiError);

	double getMuAlphaStarError();

	void setMuAlphaStarError(double muAlphaStarError);

	double getMuDeltaError();

	void setMuDeltaError(double muDeltaError);

	double getRadialVelocityError();

	void setRadialVelocityError(double radialVelocityError);

	/**
	 * Declared apart from the scalar getters, with no stated link between astroParams and alpha
	 * through radialVelocity.
	 */
	double[] getAstroParams();

	void setAstroParams(double[] astroParams);

	double[] getAstroParamErrors();

	void setAstroParamErrors(double[] astroParamErrors);

	double[] getLinDecompNormals();

	void setLinDecompNormals(double[] linDecompNormals);
}
