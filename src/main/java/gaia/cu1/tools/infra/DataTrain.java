package gaia.cu1.tools.infra;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.JobAssignmentException;
import gaia.cu1.tools.util.exec.GaiaTask;

/**
 * Coordinates a running process within the proto-pipeline barenet architecture.
 *
 * @param <T>
 *            Specific type of the data's root element.
 */
public interface DataTrain<T extends GaiaRoot> extends GaiaTask {

    /**
     * Defines the currently executing job.
     *
     * @throws IllegalStateException
     *             If this is called when this object is in stopped state.
     * @param job
     * @throws JobAssignmentException
     * @throws GaiaException
     */
    public abstract void setCurrentJob(SimpleJob job) throws IllegalStateException, JobAssignmentException, GaiaException;

}
