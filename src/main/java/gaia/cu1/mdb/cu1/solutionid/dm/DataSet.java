/*
 * Declares a record that names one data type by string, beside the inherited solution id
 * accessors.
 */
package gaia.cu1.mdb.cu1.solutionid.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record DataSet.
 */
public interface DataSet extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	String getMdbDataType();

	void setMdbDataType(String mdbDataType);
}
