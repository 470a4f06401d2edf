/*
 * Checks the status handling that TestTask inherits unchanged from StatefulGaiaTask: a new task
 * reports NOT_RUNNING, and a status set with setStatus is read back by getStatus. Both tests load
 * derbytest.properties before creating the task. The second test raises the StatefulGaiaTask log4j
 * logger to DEBUG, a change that stays in effect for the rest of the JVM, and reads the status
 * thirty times before the round-trip check.
 */
package gaia.cu1.tools.util.exec.test;

import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.exec.GaiaTask;
import gaia.cu1.tools.util.exec.StatefulGaiaTask;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.Test;

public class StatefulGaiaTaskTest extends GaiaJunit4TestCase
{
    @Test
    public void test() throws Exception
    {
        PropertyLoader.load("derbytest.properties");

        TestTask testTask = new TestTask();
        
        Assert.assertEquals(testTask.getStatus(), GaiaTask.TaskStatus.NOT_RUNNING);
        testTask.setStatus(GaiaTask.TaskStatus.FAILED);
        Assert.assertEquals(testTask.getStatus(), GaiaTask.TaskStatus.FAILED);
    }
    
    @Test
    public void testThreadNsme() throws Exception
    {
        PropertyLoader.load("derbytest.properties");

        TestTask testTask = new TestTask();
        
        Logger l = LogManager.getLogger(StatefulGaiaTask.class);
        l.setLevel(Level.DEBUG);
        
        for (int i=0;i < 30; i++)
        {
            testTask.getStatus();
        }
        
        testTask.setStatus(GaiaTask.TaskStatus.FAILED);
        Assert.assertEquals(testTask.getStatus(), GaiaTask.TaskStatus.FAILED);
    }
    
    
    private class TestTask extends StatefulGaiaTask
    {
        
    }
}
