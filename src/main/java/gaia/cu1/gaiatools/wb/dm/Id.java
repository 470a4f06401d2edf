package gaia.cu1.gaiatools.wb.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * The last ids handed out for jobs and data specs.
 */
public interface Id extends GaiaRoot {

	long getJobId();

	void setJobId(long jobId);

	long getDataSpecId();

	void setDataSpecId(long dataSpecId);
}
