package gaia.cu1.gaiatools.wb.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * The data a job works on.
 */
public interface DataSpec extends GaiaRoot {

	long getId();

	void setId(long id);

	long getJobId();

	void setJobId(long jobId);
}
