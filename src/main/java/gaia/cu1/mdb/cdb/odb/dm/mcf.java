/*
 * Declares a record of a long solution id and seven String properties, mcfIdent, the five numbered
 * slots mcfPol1 to mcfPol5, and mcfDescr, each read and written through its own getter and setter.
 */
package gaia.cu1.mdb.cdb.odb.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record mcf.
 */
public interface mcf extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	String getMcfIdent();

	void setMcfIdent(String mcfIdent);

	String getMcfPol1();

	void setMcfPol1(String mcfPol1);

	String getMcfPol2();

	void setMcfPol2(String mcfPol2);

	String getMcfPol3();

	void setMcfPol3(String mcfPol3);

	String getMcfPol4();

	void setMcfPol4(String mcfPol4);

	String getMcfPol5();

	void setMcfPol5(String mcfPol5);

	String getMcfDescr();

	void setMcfDescr(String mcfDescr);
}
