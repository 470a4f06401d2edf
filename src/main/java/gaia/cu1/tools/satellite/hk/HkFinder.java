package gaia.cu1.tools.satellite.hk;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.satellite.hk.reader.HkReader;
import gaia.cu1.tools.satellite.hk.utils.HkGroupIterator;
import gaia.cu1.tools.satellite.hk.utils.HkIterator;
import gaia.cu1.tools.satellite.hk.utils.TimeQuery;
import gaia.cu1.tools.satellite.hk.utils.TimeRange;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class used to find the telemetry values. Allows to query by different parameters.
 * An instance of this class needs to be initialized with {@link HkReader#initialize()} before
 * requesting the telemetry values.
 *
 */
public class HkFinder {

	private static final Logger logger = LoggerFactory.getLogger(HkFinder.class);

	/**
	 * Stays null until setReader is called; every query and initialize() throw GaiaFailure until
	 * then.
	 */
	private HkReader reader = null;

	/**
	 * Configures the class {@link HkReader} to be used when querying the telemetry values.
	 * @param reader
	 */
	public void setReader(HkReader reader) {
		// Replaces any earlier reader. It is not initialized here, so initialize() has to be
		// called after this.
		this.reader = reader;
	}

	/**
	 * Get the iterator to access the telemetry values of the given parameter for the given OBMT range
	 *
	 * @param mnemonic the telemetry mnemonic
	 * @param obmtRange the required OBMT range
	 * @return the iterator to access the telemetry values
	 * @throws GaiaException If there is a problem accessing the telemetry values
	 */
	public HkIterator findSingle(String mnemonic, TimeRange obmtRange) throws GaiaException {
		// Passes -1 as the SPID, the value the SPID-taking variants document as allowed.
		return findSingleObmt(mnemonic, obmtRange, -1);
	}

	/**
	 * Get the iterator to access the telemetry values of all the parameters contained in the given group for the given OBMT range
	 *
	 * @param group the telemetry mnemonic
	 * @param obmtRange the required OBMT range
	 * @return the iterator to access the telemetry values
	 * @throws GaiaException If there is a problem accessing the telemetry values
	 */
	public HkGroupIterator findGroup(String[] group, TimeRange obmtRange) throws GaiaException {
		// Same as findSingle, but for a group: the range is OBMT and the SPID is -1.
		return findGroupObmt(group, obmtRange, -1);
	}

	/**
	 * Get the iterator to access the telemetry values of the given parameter for the given OBMT range
	 *
	 * @param mnemonic the telemetry mnemonic
	 * @param obmtRange the required OBMT range
	 * @param spid the SPID number, possibly -1
	 * @return the iterator to access the telemetry values
	 * @throws GaiaException If there is a problem accessing the telemetry values
	 */
	public HkIterator findSingleObmt(String mnemonic, TimeRange obmtRange, long spid) throws GaiaException {
		// The range is rescaled to OBMT50 first, so the reader only ever sees OBMT50 or SCET
		// queries.
		return findSingleObmt50(mnemonic, toObmt50(obmtRange), spid);
	}

	/**
	 * Get the iterator to access the telemetry values of the given parameter for the given OBMT50 range
	 *
	 * @param mnemonic the telemetry mnemonic
	 * @param obmt50Range the required OBMT range expressed in OBMT50
	 * @param spid the SPID number, possibly -1
	 * @return the iterator to access the telemetry values
	 * @throws GaiaException If there is a problem accessing the telemetry values
	 */
	public HkIterator findSingleObmt50(String mnemonic, TimeRange obmt50Range, long spid) throws GaiaException {
		return findSingleParam(mnemonic, TimeQuery.OBMT50, obmt50Range, spid);
	}

	/**
	 * Get the iterator to access the telemetry values of the given parameter for the given SCET range
	 *
	 * @param mnemonic the telemetry mnemonic
	 * @param scetRange the required SCET range
	 * @param spid the SPID number, possibly -1
	 * @return the iterator to access the telemetry values
	 * @throws GaiaException If there is a problem accessing the telemetry values
	 */
	public HkIterator findSingleScet(String mnemonic, TimeRange scetRange, long spid) throws GaiaException {
		return findSingleParam(mnemonic, TimeQuery.SCET, scetRange, spid);
	}

	/**
	 * Get the iterator to access the telemetry values of all the parameters of the given group for the given OBMT range
	 *
	 * @param group the telemetry mnemonic of the group
	 * @param obmtRange the required OBMT range
	 * @param spid the SPID number, possibly -1
	 * @return the iterator to access the telemetry values
	 * @throws GaiaException If there is a problem accessing the telemetry values
	 */
	public HkGroupIterator findGroupObmt(String[] group, TimeRange obmtRange, long spid) throws GaiaException {
		// Like findSingleObmt, the OBMT range is rescaled to OBMT50 before it reaches the reader.
		return findGroupObmt50(group, toObmt50(obmtRange), spid);
	}


	/**
	 * Get the iterator to access the telemetry values of all the parameters of the given group for the given OBMT50 range
	 *
	 * @param group the telemetry mnemonic of the group
	 * @param obmt50Range the required OBMT range expressed in OBMT50
	 * @param spid the SPID number, possibly -1
	 * @return the iterator to access the telemetry values
	 * @throws GaiaException If there is a problem accessing the telemetry values
	 */
	public HkGroupIterator findGroupObmt50(String[] group, TimeRange obmt50Range, long spid) throws GaiaException {
		return findHkDataGroups(group, TimeQuery.OBMT50, obmt50Range, spid);
	}

	/**
	 * Get the iterator to access the telemetry values of all the parameters of the given group for the given SCET range
	 *
	 * @param group the telemetry mnemonic of the group
	 * @param scetRange the required SCET range
	 * @param spid the SPID number, possibly -1
	 * @return the iterator to access the telemetry values
	 * @throws GaiaException If there is a problem accessing the telemetry values
	 */
	public HkGroupIterator findGroupScet(String[] group, TimeRange scetRange, long spid) throws GaiaException {
		return findHkDataGroups(group, TimeQuery.SCET, scetRange, spid);
	}

	/**
	 * Convert an OBMT range to the corresponding range with OBMT50 scale.
	 *
	 * @param obmtRange the OBMT range
	 * @return the same range with OBMT50 scale
	 */
	private TimeRange toObmt50(TimeRange obmtRange) {
		// Both ends are divided by 50, so an OBMT range of 1000..2500 becomes 20..50.
		return new TimeRange(obmtRange.getStart()/50, obmtRange.getEnd()/50);
	}

	/**
	 * Finds a single HK parameter between start and end time
	 *
	 * @param mnemonic
	 *            The HK parameters mnemonic
	 * @param timeQuery
	 *            The time query (OBMT|SCET|OBMT50)
	 * @param timeRange
	 *            The required time range
	 * @return an iterator with the parameter values
	 * @throws GaiaException
	 */
	private HkIterator findSingleParam(String mnemonic, TimeQuery timeQuery, TimeRange timeRange, long apid) throws GaiaException {

		// Runs before logging, so a missing reader fails before anything is logged.
		checkReaderSet();

		// The spid argument is handed on unchanged, including -1.
		logger.debug("Reading values for parameter [" + mnemonic + "], qType=" + timeQuery + " time range (" + timeRange + ") and spid " + apid);

		return reader.readParamValues(mnemonic, timeQuery, timeRange, apid);
	}

	/**
	 * Finds HK data
	 *
	 * @param mnemonics
	 *            An array containing the HK parameters mnemonics. The set of mnemonics
	 *            must be part of the same group (not Garbage)
	 * @param timeQuery
	 *            The time query (OBMT|SCET|OBMT50)
	 * @param timeRange
	 *            The required time range
	 * @return an iterator with the parameter values
	 * @throws GaiaException
	 */
	private HkGroupIterator findHkDataGroups(String[] mnemonics, TimeQuery timeQuery, TimeRange timeRange, long apid) throws GaiaException {

		checkReaderSet();

		return reader.readGroupValues(mnemonics, timeQuery, timeRange, apid);
	}

	/**
	 * Check if reader is set.
	 */
	private void checkReaderSet() {
		if (reader == null) {
			// No throws clause is needed here, so GaiaFailure is unchecked and reaches callers
			// outside their GaiaException handling.
			throw new GaiaFailure("The loader is null. Need to set the loader first.");
		}
	}

	/**
	 * Initialize the underlying reader.
	 *
	 */
	public void initialize() {
		checkReaderSet();
		// Delegates to the reader, so setReader must have been called before this.
		reader.initialize();
	}

}
