/*
 * Declares a record of a long solution id and one String property, lgfIdent, each with a getter
 * and setter.
 */
package gaia.cu1.mdb.cdb.odb.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record lgf.
 */
public interface lgf extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	String getLgfIdent();

	void setLgfIdent(String lgfIdent);
}
