package gaia.cu1.tools.infra.nodes.test;

import gaia.cu1.gaiatools.wb.dm.DataRange;
import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.test.MockObjectFactory;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.DataAccessFailure;
import gaia.cu1.tools.infra.exceptions.ProcessingFailedException;
import gaia.cu1.tools.infra.test.TestDataObject;
import gaia.cu1.tools.infra.test.TestTrain;
import gaia.cu1.tools.infra.wb.Whiteboard;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.exec.GaiaTask;

import java.util.List;

/**
 * The static flags are shared by every instance, including subclasses such as TestDataTrain1.
 */
public class TestDataTrain extends TestTrain {

    //There are two static variables for invoking and ending train:

    //Checked by instances of this class whether they should invoke the takers on the data they have access to.
    public static boolean invoke = true;

    //When set, the train sets its status to FINISHED instead of invoking the takers.
    public static boolean FINISHNOW = false;

    boolean paused = false;

    @Override
    protected void invokeTakers(TestDataObject obj) throws ProcessingFailedException, DataAccessFailure {
        // FINISHNOW takes precedence over invoke; while it is set, takers are never called.
        if (FINISHNOW) {
            try {
                setStatus(GaiaTask.TaskStatus.FINISHED);
            } catch (GaiaException e) {
                // A failed status change is only printed, and the object is still skipped.
                e.printStackTrace();
            }
            return;
        }
        if (invoke) {
            super.invokeTakers(obj);
        }
    }

    public boolean isDone;

    /**
     * Builds a mock factory over the id range of the job's first DataRange; any further ranges are
     * ignored.
     */
    @Override
    protected ObjectFactory<TestDataObject> loadData(SimpleJob j) throws GaiaException {
        ObjectFactory<TestDataObject> fac = new MockObjectFactory<>(TestDataObject.class);
        Whiteboard wb = GaiaFactory.getWhiteboard();
        List<DataRange> drs = wb.getDataSpecs(j, DataRange.class);
        // Jobs published without a data spec, such as those from
        // TestJobPublisher.createJobAndPublish, fail here.
        if (drs.size() == 0) {
            throw new GaiaException("No Dataspec found for SimpleJob " + j.getId());
        }
        DataRange dr = drs.get(0);
        fac.prepareRange(dr.getFromId(), dr.getToId());
        return fac;
    }
}
