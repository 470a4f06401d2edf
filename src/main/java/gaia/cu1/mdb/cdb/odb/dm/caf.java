/*
 * Declares a record of a long solution id and four String properties, cafNumbr, cafRadix, cafDescr
 * and cafUnit, each with a getter and setter.
 */
package gaia.cu1.mdb.cdb.odb.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record caf.
 */
public interface caf extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	String getCafNumbr();

	void setCafNumbr(String cafNumbr);

	String getCafRadix();

	void setCafRadix(String cafRadix);

	String getCafDescr();

	void setCafDescr(String cafDescr);

	String getCafUnit();

	void setCafUnit(String cafUnit);
}
