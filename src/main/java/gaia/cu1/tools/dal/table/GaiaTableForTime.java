package gaia.cu1.tools.dal.table;

import gaia.cu1.tools.exception.GaiaDataAccessException;

/**
 * Something that can look up a GaiaTable based upon a timestamp.
 */
public interface GaiaTableForTime {

	/**
	 * Returns the table covering the given time.
	 * 
	 * @param time The time encoded as long
	 * @return A GaiaTable object encompassing the interval spanned by time, or
	 *      null if not available
	 * @throws GaiaDataAccessException
	 *      If any errors are encountered during data retrieval
	 */
	GaiaTable forTime(long time) throws GaiaDataAccessException;
}
