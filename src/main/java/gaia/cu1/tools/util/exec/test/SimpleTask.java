/*
 * Minimal GaiaTask: the option hooks only log, run times a one-second sleep with the Timer that
 * MeasurementFactory returns for the name Sleeper, getStatus returns null, and setStatus ignores
 * its argument. LauncherTest passes an instance to Launcher to check that the reported task name
 * is this class's fully qualified name.
 */
package gaia.cu1.tools.util.exec.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.ArgumentParser;
import gaia.cu1.tools.util.MeasurementFactory;
import gaia.cu1.tools.util.Timer;
import gaia.cu1.tools.util.exec.GaiaTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleTask implements GaiaTask {

    private Logger logger = LoggerFactory.getLogger(SimpleTask.class);
    
    @Override
    public void configureOptions(ArgumentParser parser) {
        logger.info("I will process arguments");
    }

    @Override
    public void processOptions(ArgumentParser parser) {
        logger.info("I have processed arguments");
    }

    @Override
    public void run() {
        logger.info("Starting!");
        
        try {
        	Timer t = (Timer)MeasurementFactory.get(Timer.class, "Sleeper");
            t.start();
            Thread.sleep(1000);
            t.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        logger.info("I have been run!");
    }

    @Override
    public TaskStatus getStatus() {
        return null;
    }

    @Override
    public void setStatus(TaskStatus status) throws GaiaException {
        // pass
    }
}
