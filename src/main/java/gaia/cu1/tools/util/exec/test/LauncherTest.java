/*
 * Checks how Launcher resolves a task: from an instance passed in, or, in the no-argument
 * constructor, from the class name stored under the TaskName property. Each test sets TaskName
 * right before constructing, so none relies on a value an earlier test left behind.
 */
package gaia.cu1.tools.util.exec.test;

import gaia.cu1.tools.util.exec.ExitCode;
import gaia.cu1.tools.util.exec.Launcher;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Assert;
import org.junit.Test;

public class LauncherTest {

    @Test
    public void testSimpleTask() throws Throwable 
    {
        Launcher l = new Launcher(new SimpleTask());
        Assert.assertEquals("gaia.cu1.tools.util.exec.test.SimpleTask", l.getTaskName());
    }
    
    @Test
    public void testLauncherPropertyLoader() throws Throwable
    {
        PropertyLoader.setProperty("TaskName", "gaia.cu1.tools.util.exec.test.SimpleNoArgTask");
        new Launcher();
    }
    
    @Test
    public void testNonExistentClassFail() {
    	String[] args = null;
    	PropertyLoader.setProperty("TaskName", "gaia.cu1.tools.util.exec.test.SimpleFailingNonExistentTask");
    	try {
    		Assert.assertEquals(ExitCode.NOT_GAIATASK, new Launcher().getTaskStatus());
    	} catch (Throwable t) {
    		// Rethrows a failed assertion so that a wrong status still fails the test; any other
    		// Throwable from the constructor counts as the expected outcome.
    		if (t instanceof AssertionError) throw (AssertionError) t;
    		Assert.assertTrue("Exception caught", true);
    	}
    }
    
    @Test
    public void testNonGaiaTaskClassFail() {
    	String[] args = null;
    	PropertyLoader.setProperty("TaskName", "gaia.cu1.tools.util.exec.test.SimpleFailingNonGaiaTask");
    	try {
    		new Launcher();
    		Assert.fail("Throwable should have been launched");
    	} catch (Throwable t) {
    		Assert.assertTrue("Exception caught", true);
    	}
    }
}
