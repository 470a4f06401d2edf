package gaia.cu1.tools.infra.wbimpl;

import gaia.cu1.tools.infra.exceptions.JobUpdateException;
import gaia.cu1.tools.infra.wb.JobUpdateExceptionHandler;

/**
 * Very simple handler that dumps the exception to standard error output.
 * 
 */
public class SimpleJobUpdateExceptionHandler implements
		JobUpdateExceptionHandler {

	/**
	 * Nothing is rethrown. The failure is reported on standard error and the caller carries on.
	 */
	@Override
	public void handle(JobUpdateException exception) {
		exception.printStackTrace();
	}

}
