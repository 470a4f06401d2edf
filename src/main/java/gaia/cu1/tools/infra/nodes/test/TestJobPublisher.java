/*
 * Builds SimpleJob instances through GaiaFactory, submits them to the whiteboard and publishes
 * them. For each job, publishJobs attaches a data range before publishing. createJobAndPublish
 * skips the data range.
 */
package gaia.cu1.tools.infra.nodes.test;

import gaia.cu1.gaiatools.wb.dm.DataRange;
import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.wb.Whiteboard;
import gaia.cu1.tools.util.GaiaFactory;

import java.util.ArrayList;

public class TestJobPublisher {

    private static long jobId = 0;

    public static SimpleJob[] publishJobs(int[][] priorities, DataRange[][] ranges, String[] trains)
            throws GaiaException {
        ArrayList<SimpleJob> pJ = new ArrayList<SimpleJob>();
        SimpleJob[] jobArray;
        Whiteboard wb = GaiaFactory.getWhiteboard();
        SimpleJob job;
        for (int i = 0; i < trains.length; i++) {
            // priorities and ranges are read in parallel per train. For example, trains {"A","B"}
            // with priorities {{1,2},{3}} yields three jobs, in that order, and ranges[i] needs at
            // least as many entries as priorities[i].
            for (int j = 0; j < priorities[i].length; j++) {
                job = createJob(priorities[i][j], trains[i]);
                wb.submitJob(job);
                // The data spec is attached before publishing, so the job is complete once it is
                // visible.
                wb.submitDataSpec(job, ranges[i][j]);
                wb.publishJob(job);
                pJ.add(job);
            }
        }
        jobArray = pJ.toArray(new SimpleJob[pJ.size()]);
        return jobArray;
    }

    private static SimpleJob createJob(int priority, String taskType) throws GaiaException {
        SimpleJob job = GaiaFactory.getInstance(SimpleJob.class);
        job.setPriority(priority);
        job.setTaskType(taskType);
        return job;
    }

    /**
     * No data spec is submitted, so a TestDataTrain that loads this job throws "No Dataspec
     * found".
     */
    public static SimpleJob createJobAndPublish(int priority, String taskType) throws GaiaException {
        SimpleJob job = createJob(priority, taskType);
        Whiteboard wb = GaiaFactory.getWhiteboard();
        wb.submitJob(job);
        wb.publishJob(job);
        return job;
    }

}
