/*
 * Declares a record of a long solution id and two String properties, txfNumbr and txfDescr, each
 * with a getter and setter.
 */
package gaia.cu1.mdb.cdb.odb.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record txf.
 */
public interface txf extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	String getTxfNumbr();

	void setTxfNumbr(String txfNumbr);

	String getTxfDescr();

	void setTxfDescr(String txfDescr);
}
