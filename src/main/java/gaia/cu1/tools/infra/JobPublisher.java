package gaia.cu1.tools.infra;

import gaia.cu1.tools.infra.exceptions.ConfigurationFailure;
import gaia.cu1.tools.infra.exceptions.DataAccessFailure;

/**
 * Prepares and publishes job packages to the data-stream. init() prepares the publisher for
 * publishing, and publishJobs() fails if no package gets pushed.
 */
public interface JobPublisher {

	/**
	 * Prepare publisher for publishing.
	 *
	 * @throws ConfigurationFailure
	 *             If the Publisher failed to initialize
	 */
	void init() throws ConfigurationFailure;

	/**
	 * Create data packages and publish these to data-stream, as configured.
	 *
	 * @throws DataAccessFailure
	 *             Failing to provide required data. Any partial publishing that was incurred will be discarded by the runner, thus the exception is expected
	 *             to occur at the 'beginning' of the publishing. Note that this also thorws this exception if no package is pushed.
	 */
	void publishJobs() throws DataAccessFailure;

}
