/*
 * Declares a record pairing a boolean fit with a double value, which BamStatus uses as the value
 * type of its variable map.
 */
package gaia.cu1.mdb.cdb.optics.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record BamVariable.
 */
public interface BamVariable extends GaiaRoot {

	boolean getFit();

	void setFit(boolean fit);

	double getValue();

	void setValue(double value);
}
