/*
 * A test train whose data comes from a mock factory sized by the job's first DataRange, and whose
 * taker step is switched by static flags. With prioCheck on, a job whose priority is below prio
 * sets prioFail and fails processing. With invoke off, each object only sleeps 100 ms and prints
 * the job id instead of reaching the takers.
 */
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

import java.util.List;

public class PauseTrainTestDataTrain extends TestTrain {

	/**
	 * Static, so tests set them once for every train instance and thread.
	 */
	static public boolean prioCheck = false;
	static public boolean prioFail = false;
	static public int prio = 0;
	static public boolean invoke = false;

	@Override
	protected void invokeTakers(TestDataObject obj) throws ProcessingFailedException, DataAccessFailure {
		if (prioCheck) {
			if (currentJob.getPriority() < prio) {
				prioFail = true;
				throw new ProcessingFailedException(currentJob.getId(), " Expected priority " + prio + " at least but got "
						+ currentJob.getPriority());
			}
		}
		if (!invoke) {
			// sleep briefly instead of invoking the takers
			try {
				Thread.sleep(100);
				System.out.println("NOT Invoking takers " + currentJob.getId());
			} catch (Exception e) {
				if (e instanceof InterruptedException) {
					// Restores the interrupt flag that the interrupted sleep cleared, so callers
					// can still see it.
					Thread.currentThread().interrupt();
				}
				e.printStackTrace();
			}
		} else {
			super.invokeTakers(obj);
		}
	}

	@Override
	protected ObjectFactory<TestDataObject> loadData(SimpleJob j) throws GaiaException {
		MockObjectFactory<TestDataObject> mof = new MockObjectFactory<TestDataObject>(TestDataObject.class);
		Whiteboard wb = GaiaFactory.getWhiteboard();
		List<DataRange> ds = wb.getDataSpecs(j, DataRange.class);
		// Only the first range is used; with no specs, the factory is returned without a prepared
		// range.
		if (ds != null && ds.size() > 0) {
			DataRange dr = ds.get(0);
			mof.prepareRange(dr.getFromId(), dr.getToId());
		}
		return mof;
	}
}
