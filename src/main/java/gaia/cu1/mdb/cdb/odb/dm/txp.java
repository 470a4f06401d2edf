/*
 * Declares a record of a long solution id and four String properties, txpNumbr, txpFrom, txpTo and
 * txpAltxt, each with a getter and setter pair.
 */
package gaia.cu1.mdb.cdb.odb.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record txp.
 */
public interface txp extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	String getTxpNumbr();

	void setTxpNumbr(String txpNumbr);

	String getTxpFrom();

	void setTxpFrom(String txpFrom);

	String getTxpTo();

	void setTxpTo(String txpTo);

	String getTxpAltxt();

	void setTxpAltxt(String txpAltxt);
}
