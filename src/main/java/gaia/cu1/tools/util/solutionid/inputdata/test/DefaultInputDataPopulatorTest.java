/*
 * Holds two JUnit tests for DefaultInputDataPopulator: an empty test that always passes, and one
 * that JUnit skips because of its @Ignore, which calls updateInputData with null store, classes,
 * arrays and Dpc and solution ID 0.
 */
package gaia.cu1.tools.util.solutionid.inputdata.test;

import gaia.cu1.mdb.cu1.solutionid.dm.Dpc;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.util.solutionid.inputdata.DefaultInputDataPopulator;

import org.junit.Ignore;
import org.junit.Test;

public class DefaultInputDataPopulatorTest {

	@Test
	public void testDummy() throws Exception {
	}

	@Ignore("Demonstration of infinite recursion - updateInputData method needs to be fixed")
	@Test
	public void testInputDataUpdate() throws Exception {

		DefaultInputDataPopulator d = new DefaultInputDataPopulator();

		Store auxStore = null;

		Class<?> outDmClass = null;
		long solutionId = 0;
		Class<?>[] inputDmClasses = null;
		long[] inputSolutionIds = null;
		Dpc dpc = null;
		d.updateInputData(auxStore, outDmClass, solutionId, inputDmClasses,
				inputSolutionIds, dpc);
	}
}
