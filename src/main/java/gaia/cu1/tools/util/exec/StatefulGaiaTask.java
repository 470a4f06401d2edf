package gaia.cu1.tools.util.exec;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.ArgumentParser;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A task that can be run within a VM launched by the launcher.
 * This class adds to the normal functionality of a {@link GaiaTask}
 * methods for status update and for monitoring the progress of the task.
 * 
 */
abstract public class StatefulGaiaTask implements GaiaTask {

    /**
     * getClass() makes subclasses log under their own class name.
     */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

	protected TaskStatus status;

	protected List<gaia.cu1.tools.util.exec.StatefulGaiaTaskProgressMonitor> progressMonitors;

	protected List<gaia.cu1.tools.util.exec.StatefulGaiaTaskStatusMonitor> statusMonitors;

	protected boolean inited;

    /**
     * The 1000 ms default is replaced by the required "<class>.sleep" property in initializeTask.
     */
    protected long sleep = 1000;
    protected long logCount = -5;
    protected long maxLogCount = 60;

    public StatefulGaiaTask() {
		// its first status will be NOT_RUNNING
		status = TaskStatus.NOT_RUNNING;
		progressMonitors = null;
		statusMonitors = null;
		inited = false;
	}

	public void logStatus() {
        if (logger.isDebugEnabled()) {
            // The comparison uses the value before the increment. Starting at -5, the first status
            // is logged on the sixth call, and after that once every 60 calls.
            if (logCount++%maxLogCount == 0)
                logger.debug("Status: "+getStatus());
        }
	}
	
	@Override
	public TaskStatus getStatus() {
        if (logger.isDebugEnabled()) {
            logger.debug("Get status: "+status);
        }
		return status;
	}
	
	@Override
	public void setStatus(TaskStatus status) throws GaiaException {
		// The status is stored before the monitors hear of it. If a monitor throws, the monitors
		// after it are not told and the exception goes to the caller.
		this.status = status;
        if (logger.isDebugEnabled()) {
            logger.debug("Set status to "+status);
        }
    
        if (statusMonitors!=null) {
			for (gaia.cu1.tools.util.exec.StatefulGaiaTaskStatusMonitor statusMonitor : statusMonitors) {
				statusMonitor.setStatus(status);
			}			
        }
	}
	
	public void setProgress(String message) throws GaiaException {
	    if (logger.isDebugEnabled()) {
	        logger.debug("Set progress to '" + message + "'");
	    }
	    
	    // A null list means no monitor was ever added. Monitors are told in the order they were
	    // added.
	    if (progressMonitors != null) {
			for (gaia.cu1.tools.util.exec.StatefulGaiaTaskProgressMonitor progressMonitor : progressMonitors) {
				progressMonitor.setProgress(message);
			}			
        }
	}
	
	/**
	 * The handler for a pause state. It sleeps one sleep period.
	 * It may be overwritten to handle differently.
	 * @throws GaiaException 
	 */
	protected void pauseHandler() throws GaiaException {
		sleep();		
	}

	/**
	 * The handler for a soft stop request. It sleeps one sleep period.
     * It may be overwritten to handle differently.
	 * 
	 * @throws GaiaException 
	 * 
	 */
	protected void softStopHandler() throws GaiaException {
        sleep();        
	}

    /**
     * The handler for a run state. If
     * {@link StatefulGaiaTask#runSubTask()} returns false and meanwhile we
     * have not entered in some other status (e.g. SOFT_STOP_REQUESTED), then we
     * change the status to FINISHED (normal end of execution).
     * 
     * @throws GaiaException
     */
    protected void runHandler() throws GaiaException {
        // runSubTask runs first and the status is read afterwards, so a request made meanwhile
        // (e.g. SOFT_STOP_REQUESTED) is not overwritten by FINISHED.
        if (!runSubTask() && getStatus() == TaskStatus.RUNNING) {
            setStatus(TaskStatus.FINISHED);
        }
    }

    protected void loopHandler() throws GaiaException {
        // empty by default
    }
    
	/**
     * While the task is being initialised other subscribers should not attempt to
	 * contact it. That is why initialisation should be in the run method rather than in
	 * the constructor.
	 * 
	 * @throws GaiaException 
	 */
	public void initializeTask() throws GaiaException {
		// Idempotent: the sleep property is read only on the first call.
		if (!inited) {
        // load sleep from property so that it is not necessary 
        // that we know it at compile time
        String key = getClass().getName() + ".sleep";
        sleep = PropertyLoader.getPropertyAsLong(key);
        logger.debug(key + ": " + sleep);
        
        if (sleep == 0) {
            // Thrown inside run, so the task ends as FAILED.
            throw new RuntimeException("You NEED to set " + key);
        }
        
        inited = true;
    }
	}
	
	/**
	 * A default boolean method. Sleeps one sleep period and returns true (see the description of 
	 * {@link StatefulGaiaTask#runHandler()} why). Children classes should implement
	 * their work code here.
	 * 
	 * @return true, the default keeps the task running. Returning false marks
	 * the task as completed.
	 * @throws GaiaException
	 */
	public boolean runSubTask() throws GaiaException {
		// do nothing send the task to sleep
		sleep();
		// With this default the task never finishes by itself. Only an outside status change ends
		// the loop.
		return true;
	}
	
	/**
	 * While the task is being finalised other subscribers should not attempt to
	 * contact it. That is why finalisation should be in the run method rather than in
	 * the constructor.
	 * @throws GaiaException 
	 */
	public void finalizeTask() throws GaiaException{
		// empty, children may wish to override
	}
	
	@Override
	public void run() {
		try {
			logger.debug("Initializing");
				initializeTask();

			boolean done = false;
			// One state step per pass, and loopHandler runs before each step. A requested state is
			// turned into its target on the next pass. finalizeTask runs only when the loop ends
			// without an exception.
			while (!done) {
				logStatus();
                loopHandler();
				switch (getStatus()) {
				    case NOT_RUNNING:
						setStatus(TaskStatus.RUNNING);
						break;
					case RUNNING: 
						// do your thing
						runHandler();
						break;
					case PAUSE_REQUESTED:
						setStatus(TaskStatus.PAUSED);
						break;
					case PAUSED:
						pauseHandler();
						break;
					case RESUME_REQUESTED:
						setStatus(TaskStatus.RUNNING);
						break;
					case SOFT_STOP_REQUESTED:
						// Keeps calling softStopHandler, one sleep period each, until the subclass
						// reports that it is ready.
						if (isReadyForSoftStop()) {
							setStatus(TaskStatus.STOPPED);
                        } else {
                            softStopHandler();
						}
						break;
					case STOP_REQUESTED:
						setStatus(TaskStatus.STOPPED);
						break;
					default:
						done = true;
				}
			}

            logger.debug("Finalizing");
			finalizeTask();
			
		} catch (Throwable e) {
            // FAILED is sent to the monitors before the rethrow. The wrapper exception makes
            // Launcher.runTask record EXEC_FAILED.
            processError(e);
			throw new RuntimeException("Failed", e);
		}
	}

    protected void processError(Throwable e) {
        logger.error("Failed", e);
        updateStatus(TaskStatus.FAILED);
    }
	
	/**
	 * Children classes should specify when they are ready to do a soft stop
	 * @return will return false until it is ok to stop the task.
	 */
	protected boolean isReadyForSoftStop() {
		return true;
	}
	
    private void updateStatus(TaskStatus frustrated) {
        try {
            // A monitor failure is only logged, so the original error is still the one rethrown by
            // run.
            setStatus(frustrated);
        } catch (GaiaException e1) {
            logger.error("Failed to set status", e1);
        }
    }

    protected void sleep() {
		try {
			// An interrupt only ends the current sleep early, and the loop carries on.
			Thread.sleep(sleep);
		} catch (InterruptedException e) {
            logger.warn("Waking up", e);
		}
	}
	
    /**
     * @param progressMonitor
     */
    public void setProgressMonitor(
                    gaia.cu1.tools.util.exec.StatefulGaiaTaskProgressMonitor progressMonitor) {
        if (progressMonitors == null) {
            progressMonitors = new ArrayList<>();
        }
    
        // The list is created on the first add. A monitor already in the list (by equals) is not
        // added twice, so it is notified once.
        if (!progressMonitors.contains(progressMonitor)) {
            progressMonitors.add(progressMonitor);
        }
    }

    /**
     * @param statusMonitor
     */
    public void setStatusMonitor(gaia.cu1.tools.util.exec.StatefulGaiaTaskStatusMonitor statusMonitor) {
        if (statusMonitors == null) {
            statusMonitors = new ArrayList<>();
        }
    
        if (!statusMonitors.contains(statusMonitor)) {
            statusMonitors.add(statusMonitor);
        }
    	}


    @Override
    public void configureOptions(ArgumentParser parser) {
        // Implement me if needed if not - leave empty
    }

    @Override
    public void processOptions(ArgumentParser parser) {
        // Implement me if needed if not - leave empty
    }
}
