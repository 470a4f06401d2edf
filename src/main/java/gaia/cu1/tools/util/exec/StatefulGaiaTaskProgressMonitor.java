package gaia.cu1.tools.util.exec;

import gaia.cu1.tools.exception.GaiaException;

/**
 * A progress monitor
 * 
 */
public interface StatefulGaiaTaskProgressMonitor {
	/**
	 * This method propagates the progress of a task to the outside world
	 * @param string
	 * @throws GaiaException 
	 */

	public void setProgress(String string) throws GaiaException;

}
