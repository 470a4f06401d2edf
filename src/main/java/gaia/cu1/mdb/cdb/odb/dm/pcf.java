/*
 * Declares a record of a long solution id and four String properties, pcfName, pcfCateg, pcfCurtx
 * and pcfUnit, each with a getter and setter pair.
 */
package gaia.cu1.mdb.cdb.odb.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record pcf.
 */
public interface pcf extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	String getPcfName();

	void setPcfName(String pcfName);

	String getPcfCateg();

	void setPcfCateg(String pcfCateg);

	String getPcfCurtx();

	void setPcfCurtx(String pcfCurtx);

	String getPcfUnit();

	void setPcfUnit(String pcfUnit);
}
