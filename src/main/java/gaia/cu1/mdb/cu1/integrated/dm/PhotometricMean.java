/*
 * Declares a record holding a single double, fluxMean, with its getter and setter.
 */
package gaia.cu1.mdb.cu1.integrated.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record PhotometricMean.
 */
public interface PhotometricMean extends GaiaRoot {

	double getFluxMean();

	void setFluxMean(double fluxMean);
}
