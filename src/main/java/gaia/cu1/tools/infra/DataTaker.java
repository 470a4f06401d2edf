package gaia.cu1.tools.infra;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.infra.exceptions.ConfigurationFailure;
import gaia.cu1.tools.infra.exceptions.DataAccessFailure;
import gaia.cu1.tools.infra.exceptions.ProcessingFailedException;

/**
 * Receiver for data transported within the proto-pipeline barenet architecture.
 *
 * @param <T>
 *            Specific type of the data's root element.
 */
public interface DataTaker<T extends GaiaRoot> {

	/**
	 * Sets up the taker.
	 *
	 * @throws DataAccessFailure
	 *             If any resource required by the receiver cannot be accessed.
	 * @param job
	 * @throws ConfigurationFailure
	 *             If the Receiver cannot be properly initialised.
	 */
	public abstract void setUp(SimpleJob job) throws DataAccessFailure, ConfigurationFailure;

	/**
	 * Method for ingesting data.
	 *
	 * @param data
	 *            data to receive.
	 * @throws ProcessingFailedException
	 *             on internal processing errors, that might suggest possible repeat execution.
	 * @throws DataAccessFailure
	 *             It is expected that when it is this exception is thrown this process won't obtain new data, but other processes may.
	 */
	void take(T data) throws ProcessingFailedException, DataAccessFailure;

	/**
	 * Cleans up resources used in setUp()
	 *
	 * @throws ProcessingFailedException
	 * @throws DataAccessFailure
	 */
	void tearDown() throws ProcessingFailedException, DataAccessFailure;

}
