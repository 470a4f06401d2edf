package gaia.cu1.tools.util;

import gaia.cu1.gaiatools.wb.dm.SbStatus;
import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.gaiatools.wb.dm.Status;
import gaia.cu1.tools.dal.jdbc.JdbcConnectionInformation;
import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.WhiteboardAccessException;
import gaia.cu1.tools.infra.wb.Whiteboard;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// $codepro.audit.disable logExceptions
public class WhiteboardUtil {

	private static final Logger logger = LoggerFactory.getLogger(WhiteboardUtil.class);

	// TODO Potentially both these and the SbStatus ones should be put into
	// respective enums
	private static final String[] JOB_STATUS_COLOUR = { "yellow", "silver", "purple", "blue", "orange", "cyan", "grey", "green", "darkGray", "red", "pink" };
	/**
	 * Indexed by Status ordinal, so entries must follow the enum's declaration order.
	 */
	private static final String[] JOB_STATUS_TEXT = { "Submitted", "Published", "Pre-loading", "Assigned", "Running", "Paused", "Killed", "Successful",
	        "Aborted", "Failed", "Ignored" };
	/**
	 * Indexed by SbStatus ordinal, in the enum's declaration order.
	 */
	private static final String[] SB_STATUS_COLOUR = { "yellow", "silver", "purple", "blue", "green", "black", "red" };
	private static final String[] SB_STATUS_TEXT = { "Publishing SimpleJobs", "Jobs Published", "Waiting", "Running", "Success", "Aborted", "Failed" };

	static {
		// Checks that the arrays above match the content of the Enums.
		int sblength = SbStatus.values().length;
		// SbStatus arrays must match the enum length exactly. Status arrays may be longer than the
		// enum but never shorter, since the getters index them by ordinal.
		int err = 0;
		if (SB_STATUS_COLOUR.length != sblength) {
			logger.error("SbStatus length mismatch. Status colour length=" + SB_STATUS_COLOUR.length + ", Status values length=" + sblength);
			err++;
		}
		if (SB_STATUS_TEXT.length != sblength) {
			logger.error("SbStatus length mismatch. Status text length=" + SB_STATUS_TEXT.length + ", Status values length=" + sblength);
			err++;
		}

		int length = Status.values().length;
		if (JOB_STATUS_COLOUR.length < length) {
			logger.error("Status (from MDB) length mismatch. Status text length=" + JOB_STATUS_COLOUR.length + ", Status values length=" + length);
			err++;
		}
		if (JOB_STATUS_TEXT.length < length) {
			logger.error("Status (from MDB) length mismatch. Status text length=" + JOB_STATUS_TEXT.length + ", Status values length=" + length);
			err++;
		}

		if (err > 0) {
			// Throwing here fails class initialisation, so no lookup can run against mismatched
			// arrays.
			throw new RuntimeException(ErrorMessageFormat.format("{0} {1} Enums do not match assumed length", err, "Status"));
		}
	}

	public String getStatusColour(SbStatus s) {
		return SB_STATUS_COLOUR[s.ordinal()];
	}

	public String getStatusText(SbStatus s) {
		return SB_STATUS_TEXT[s.ordinal()];
	}

	public String getStatusColour(Status s) {
		return JOB_STATUS_COLOUR[s.ordinal()];
	}

	public String getStatusText(Status s) {
		return JOB_STATUS_TEXT[s.ordinal()];
	}

	/**
	 * An existing message is kept and the new text goes on the next line; a job without a message
	 * just gets moreMessage.
	 */
	public static void appendToMessage(SimpleJob job, String moreMessage) {
		if (job.getMessage() != null) {
			moreMessage = job.getMessage() + "\n" + moreMessage;
		}
		job.setMessage(moreMessage);
	}

	/**
	 * Appends moreMessage to the message in job and records the exception e
	 * on the whiteboard. The job still has to be persisted, e.g. with
	 * updateJob, for the message to be stored.
	 * 
	 * @param job
	 * @param moreMessage
	 * @param e
	 *            the exception to record
	 */
	public static void appendToMessage(SimpleJob job, String moreMessage, Exception e) {
		if (job.getMessage() != null) {
			moreMessage = job.getMessage() + "\n" + moreMessage;
		}
		job.setMessage(moreMessage);
		try {
			// A failure to record the exception is only logged; the message has still been set on
			// the job.
			GaiaFactory.getWhiteboard().recordException(job, e);
		} catch (GaiaException ex) {
			logger.error("Failed to record exception ", ex);
		}
	}

	/**
	 * Utility method to persist a job. Fetches the wb object from the static
	 * factory. 
	 * 
	 * @param job
	 * @throws WhiteboardAccessException 
	 */
	public static void updateJob(SimpleJob job) throws WhiteboardAccessException {
		try {
			Whiteboard wb = GaiaFactory.getWhiteboard();
			wb.updateJob(job);
		} catch (GaiaException e) {
			// A failure to obtain the whiteboard or to update the job reaches the caller.
			throw new WhiteboardAccessException("Failed to update job", e);
		}
	}

	/**
	 * Builds the whiteboard JDBC connection information from the configuration
	 * properties. useAutoCommit is null if it is not configured.
	 * 
	 * @throws GaiaConfigurationException
	 */
	public static JdbcConnectionInformation getWhiteboardJdbcConnectionInfo() throws GaiaConfigurationException {
		String driver = getConfigurationProperty("driver");
		String url = getConfigurationProperty("url");
		String username = getConfigurationProperty("username");
		String password = getConfigurationProperty("password");
		
		Boolean useAutoCommit;
		try {
			// A missing property leaves useAutoCommit null; any value other than "true", ignoring
			// case, parses to false.
			String useAutoCommitVal = getConfigurationProperty("useAutoCommit");
			useAutoCommit = Boolean.parseBoolean(useAutoCommitVal);
		} catch (GaiaConfigurationException e) {
			useAutoCommit = null;
		}

		return new JdbcConnectionInformation(url, driver, username, password, useAutoCommit);
	}

	private static String getConfigurationProperty(String key) throws GaiaConfigurationException {
		// "driver", for example, is looked up as "gaia.cu1.tools.infra.wb.db.driver".
		String fullKey1 = "gaia.cu1.tools.infra.wb.db." + key;
		String value = PropertyLoader.getProperty(fullKey1);
		if (value == null) {

			final String msg = "Property for " + key + " not defined." + fullKey1;
			logger.error(msg);
			throw new GaiaConfigurationException(msg);
		}
		return value;
	}

}
