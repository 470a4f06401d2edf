package gaia.cu1.tools.dm;

import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.table.WriteableGaiaTable;
import gaia.cu1.tools.exception.GaiaException;

/**
 * A data-model object that reads and writes its table rows itself, instead of by reflection.
 */
public interface PersistPopulateCapable {

	/**
	 * @param tab the table, positioned on the row to read
	 * @throws GaiaException on failure
	 */
	void populate(GaiaTable tab) throws GaiaException;

	/**
	 * @param tab the table to write the row to
	 * @throws GaiaException on failure
	 */
	void persist(WriteableGaiaTable tab) throws GaiaException;
}
