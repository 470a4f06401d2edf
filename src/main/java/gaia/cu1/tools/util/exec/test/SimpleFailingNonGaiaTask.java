/*
 * A GaiaTask whose option hooks and setStatus do nothing, whose run only logs, and whose getStatus
 * returns null; LauncherTest names it in TaskName and expects the no-argument Launcher to throw.
 */
package gaia.cu1.tools.util.exec.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.ArgumentParser;
import gaia.cu1.tools.util.exec.GaiaTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleFailingNonGaiaTask implements GaiaTask {

	private Logger logger = LoggerFactory.getLogger(SimpleFailingNonGaiaTask.class);
	
	@Override
	public void run() {
		logger.info("Starting!");
	}

	@Override
	public void configureOptions(ArgumentParser parser) {}

	@Override
	public void processOptions(ArgumentParser parser) {}

	@Override
	public TaskStatus getStatus() {
		return null;
	}

	@Override
	public void setStatus(TaskStatus status) throws GaiaException {
	}

}
