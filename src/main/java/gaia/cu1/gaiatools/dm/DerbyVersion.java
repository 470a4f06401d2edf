package gaia.cu1.gaiatools.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Version record of a database: the version of the data model it was made with.
 */
public interface DerbyVersion extends GaiaRoot {

	/** @return the id of the record */
	long getId();

	/** @param id the id of the record */
	void setId(long id);

	/** @return the version */
	String getVersion();

	/** @param version the version */
	void setVersion(String version);
}
