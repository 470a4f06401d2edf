/*
 * Stands in for a process control plugin. Status, message and job-list calls do nothing, the ids
 * are fixed strings and the configuration is null. The request methods send one new pause, resume
 * or stop request to each listener given to setListeners. Replies sent through the internal reply
 * sender are caught in lastResult, which getLastResult returns and clears.
 */
package gaia.cu1.tools.infra.nodes.test;

import gaia.cu1.tools.infra.jms.terminals.ReplySender;
import gaia.cu1.tools.infra.jms.util.JmsSupportException;
import gaia.cu1.tools.infra.processControl.JobInfo;
import gaia.cu1.tools.infra.processControl.ProcessControlListener;
import gaia.cu1.tools.infra.processControl.ProcessControlPluginInterface;
import gaia.cu1.tools.infra.processControl.ProcessControlRequest;
import gaia.cu1.tools.infra.processControl.ProcessControlResult;
import gaia.cu1.tools.infra.processControl.configuration.ProcessConfiguration;
import gaia.cu1.tools.util.exec.GaiaTask;

import java.util.List;

/**
 * Mock implementation of the ProcessControlPluginInterface used for testing
 * other classes
 */
public class TestProcessControlPlugin implements ProcessControlPluginInterface {

	/**
	 * Stays null until setListeners is called, and the request methods throw NullPointerException
	 * before then.
	 */
	protected List<ProcessControlListener> listeners = null;
	protected ProcessControlResult lastResult = null;
	protected ReplySender<ProcessControlResult> replySender = null;

	public TestProcessControlPlugin() {
		// Both send variants store the reply and ignore the lastMessage flag, so only the most
		// recent reply is kept.
		replySender = new ReplySender<ProcessControlResult>() {
			@Override
			public void send(ProcessControlResult reply) {
				lastResult = reply;
			}

			@Override
			public void send(ProcessControlResult reply, boolean lastMessage)
					throws JmsSupportException {
				lastResult = reply;
			}

			@Override
			public String getId() {
				return "TEST_REPLY_CHANNEL";
			}
		};
	}

	@Override
	public void setProcessStatus(GaiaTask task, GaiaTask.TaskStatus currentState) {
		// do nothing
	}

	@Override
	public String getProcessId() {
		return "TEST_PROCESS";
	}

	@Override
	public String getPipelineName() {
		return "TEST_PIPELINE";
	}

	@Override
	public void setStatusMessage(GaiaTask task, String msg) {
		// do nothing
	}

	@Override
	public void setJobsInProcess(GaiaTask task, List<JobInfo> jobsInProcess) {
		// do nothing
	}

	@Override
	public ProcessConfiguration getConfiguration() {
		// Callers receive null, so any code reading the configuration must cope with its absence.
		return null;
	}

	@Override
	public void setListeners(List<ProcessControlListener> listeners) {
		this.listeners = listeners;
	}

	/**
	 * Each listener receives its own new request object rather than a shared one.
	 */
	public void requestPause() {
		for (ProcessControlListener listener : listeners) {
			listener.processRequest(new ProcessControlRequest(
					GaiaTask.TaskStatus.PAUSE_REQUESTED));
		}
	}

	public void requestResume() {
		for (ProcessControlListener listener : listeners) {
			listener.processRequest(new ProcessControlRequest(
					GaiaTask.TaskStatus.RESUME_REQUESTED));
		}
	}

	public void requestStop() {
		for (ProcessControlListener listener : listeners) {
			listener.processRequest(new ProcessControlRequest(
					GaiaTask.TaskStatus.STOP_REQUESTED));
		}
	}


	/**
	 * Read-and-clear: a second call returns null until another reply has been sent.
	 */
	public ProcessControlResult getLastResult() {
		ProcessControlResult result = lastResult;
		lastResult = null;
		return result;
	}
}
