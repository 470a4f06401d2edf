/*
 * Declares a record of two int properties, acStep and centreAc, each with a getter and setter.
 */
package gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record TPattern.
 */
public interface TPattern extends GaiaRoot {

	int getAcStep();

	void setAcStep(int acStep);

	int getCentreAc();

	void setCentreAc(int centreAc);
}
