/*
 * Declares a record of a long solution id and three String properties, capNumbr, capXvals and
 * capYvals, each with its own getter and setter.
 */
package gaia.cu1.mdb.cdb.odb.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record cap.
 */
public interface cap extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	String getCapNumbr();

	void setCapNumbr(String capNumbr);

	String getCapXvals();

	void setCapXvals(String capXvals);

	String getCapYvals();

	void setCapYvals(String capYvals);
}
