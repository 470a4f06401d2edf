package gaia.cu1.gaiatools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Test source of the astrometric solution.
 */
public interface AgisSource extends GaiaRoot {

	/** @return the source id */
	long getSourceId();

	/** @param sourceId the source id */
	void setSourceId(long sourceId);

	/** @return the solution id */
	long getSolutionId();

	/** @param solutionId the solution id */
	void setSolutionId(long solutionId);

	/** @return the source type */
	short getSourceType();

	/** @param sourceType the source type */
	void setSourceType(short sourceType);

	/** @return the right ascension [rad] */
	double getAlpha();

	/** @param alpha the right ascension [rad] */
	void setAlpha(double alpha);

	/** @return the G magnitude */
	double getGMag();

	/** @param gMag the G magnitude */
	void setGMag(double gMag);

	/** @return the error of the declination [rad] */
	double getDeltaError();

	/** @param deltaError the error of the declination [rad] */
	void setDeltaError(double deltaError);

	/** @return the error of the proper motion in declination */
	double getMuDeltaError();

	/** @param muDeltaError the error of the proper motion in declination */
	void setMuDeltaError(double muDeltaError);

	/** @return the error of the parallax */
	double getVarpiError();

	/** @param varpiError the error of the parallax */
	void setVarpiError(double varpiError);

	/** @return the effective wavenumber */
	double getNuEff();

	/** @param nuEff the effective wavenumber */
	void setNuEff(double nuEff);

	/** @return the declination [rad] */
	double getDelta();

	/** @param delta the declination [rad] */
	void setDelta(double delta);

	/** @return the parallax */
	double getVarpi();

	/** @param varpi the parallax */
	void setVarpi(double varpi);

	/** @return the proper motion in right ascension */
	double getMuAlphaStar();

	/** @param muAlphaStar the proper motion in right ascension */
	void setMuAlphaStar(double muAlphaStar);

	/** @return the proper motion in declination */
	double getMuDelta();

	/** @param muDelta the proper motion in declination */
	void setMuDelta(double muDelta);

	/** @return the radial velocity */
	double getRadialVelocity();

	/** @param radialVelocity the radial velocity */
	void setRadialVelocity(double radialVelocity);

	/** @return the photometric fluxes, may be null */
	double[] getPhotoFlux();

	/** @param photoFlux the photometric fluxes, may be null */
	void setPhotoFlux(double[] photoFlux);
}
