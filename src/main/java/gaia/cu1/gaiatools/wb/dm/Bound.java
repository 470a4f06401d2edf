package gaia.cu1.gaiatools.wb.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * A range of ids of a class, the data of one published job.
 */
public interface Bound extends GaiaRoot {

	long getLow();

	void setLow(long low);

	long getHigh();

	void setHigh(long high);

	String getScanClass();

	void setScanClass(String scanClass);
}
