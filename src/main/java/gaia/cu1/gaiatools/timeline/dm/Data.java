package gaia.cu1.gaiatools.timeline.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * The counts of processed records of one data-model class in one revolution, as a histogram over
 * the revolution.
 */
public interface Data extends GaiaRoot {

	String getDmClassName();

	void setDmClassName(String dmClassName);

	int getRevolutionNumber();

	void setRevolutionNumber(int revolutionNumber);

	/** @return the counts per bin of the revolution */
	int[] getCounts();

	void setCounts(int[] counts);

	int getNTotal();

	void setNTotal(int nTotal);

	boolean isTransitRelated();

	void setTransitRelated(boolean transitRelated);

	long getUpdateTime();

	void setUpdateTime(long updateTime);
}
