/*
 * Runs one whiteboard job as a named data server for a given data class. initBeforeJob picks the
 * server name and builds one Timer keyed by that name; runHandler then renames the current thread,
 * marks the inherited currentJob RUNNING with this worker and a start time, and writes it to the
 * whiteboard. This order is needed, because runHandler uses serverName, and Thread.setName throws
 * a NullPointerException on a null name. pause, resume, stop and abort only request a task status
 * change; failures are logged and not thrown.
 */
package gaia.cu1.tools.infraimpl;

import gaia.cu1.gaiatools.wb.dm.Status;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.ConfigurationFailure;
import gaia.cu1.tools.infra.exceptions.JobUpdateException;
import gaia.cu1.tools.infra.nodesimpl.NodeManagerTask;
import gaia.cu1.tools.infra.wb.Whiteboard;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.MeasurementFactory;
import gaia.cu1.tools.util.SysUtils;
import gaia.cu1.tools.util.Timer;
import gaia.cu1.tools.util.exec.GaiaTask;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenericDataServer extends NodeManagerTask {
    private static Logger logger = LoggerFactory.getLogger(GenericDataServer.class);

    /** unique id of this server */
    protected String serverName = null;
    /** data class handled by this server */
    protected Class<?> classType;
    /** private timers map **/
    private HashMap<String, Timer> timers = null;

    /**
     * Private, so every instance comes from the public constructor, which is the only place timers
     * is created; without it makeTimers would fail on a null map.
     */
    private GenericDataServer() {
        // not default constructor
    }

    /**
     * Constructor
     * @param classType
     *            data class handled by this server
     */
    public GenericDataServer(Class<?> classType) {
        this.classType = classType;
        // One map per instance, refilled by makeTimers for every job.
        timers = new HashMap<String, Timer>();
    }

    /** Defines the server name and creates its timers before the job runs */
    protected void initBeforeJob() throws ConfigurationFailure {
        // Reads currentJob, so it must already be set when this runs.
        logger.debug(String.format("Server Init  for job %d of type %s", currentJob.getId(), currentJob.getTaskType()));
        serverName = defineServerName();
        makeTimers();
    }

    /**
     * Protected, so a subclass can supply its own name; the default builds it from the runtime
     * class's simple name.
     */
    protected String defineServerName() {
        return SysUtils.defineName(this.getClass().getSimpleName());
    }

    protected void makeTimers() {
        // Drops timers from a previous job so the map holds only the entry for the current
        // serverName.
        timers.clear();

        try {
            logger.debug("Making timer for " + serverName);
            timers.put(serverName, (Timer) MeasurementFactory.get(Timer.class, serverName));
        } catch (GaiaException e) {
            // A failed timer lookup is only logged; initialization goes on and the map is left
            // without that entry.
            logger.warn("Problem creating timer for " + serverName, e);
        }

    }

    @Override
    public void runHandler() throws JobUpdateException {
        Thread.currentThread().setName(serverName);
        logger.debug("Server started: " + serverName);

        logger.debug("Updating job information");
        // Worker, status and start time are set locally first and then saved together by the
        // single updateJob call below.
        currentJob.setWorker(serverName);
        currentJob.setStatus(Status.RUNNING);
        currentJob.setStartTime(System.currentTimeMillis());
        try {
            Whiteboard wb = GaiaFactory.getWhiteboard();
            wb.updateJob(currentJob);
        } catch (GaiaException e) {
            // Any whiteboard failure, including failing to obtain it, surfaces as a
            // JobUpdateException that carries the job.
            throw new JobUpdateException(currentJob, e);
        }

    }

    /**
     * Pause processing of incoming requests.
     * 
     * @throws JobUpdateException
     */
    public final synchronized void pause() throws JobUpdateException {
        try {
            // Only records the request; a failure is logged and the caller sees no exception.
            setStatus(GaiaTask.TaskStatus.PAUSE_REQUESTED);
        } catch (GaiaException e) {
            logger.error("Failed to pause", e);
        }
    }

    /**
     * Resume processing of incoming requests.
     * 
     * @throws JobUpdateException
     */
    public final synchronized void resume() throws JobUpdateException {
        try {
            setStatus(GaiaTask.TaskStatus.RESUME_REQUESTED);
        } catch (GaiaException e) {
            logger.error("Failed to resuem", e);
        }

    }

    /**
     * Stop processing of incoming requests.
     * 
     * @throws Exception
     */
    public final void stop() throws Exception {
        try {
            // Calls the superclass setStatus directly, so a subclass override of setStatus is
            // bypassed, unlike in pause and resume.
            super.setStatus(GaiaTask.TaskStatus.STOP_REQUESTED);
        } catch (GaiaException e) {
            logger.error("Failed to stop", e);
        }

    }

    /**
     * Abort processing.
     * 
     * @throws JobUpdateException
     */
    public void abort() throws JobUpdateException {
        try {
            // Not synchronized, unlike pause and resume; it sets ABORTED directly instead of a
            // requested state.
            super.setStatus(GaiaTask.TaskStatus.ABORTED);
        } catch (GaiaException e) {
            logger.error("Failed to Abort", e);
        }
    }

}
