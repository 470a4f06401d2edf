/*
 * Test task that runs a random number of sleeping subtasks, 10 to 19 per run.
 */
package gaia.cu1.tools.infra.nodes.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.nodesimpl.NodeManagerTask;

import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewTestDataTrain1 extends NodeManagerTask {

    private static Logger logger = LoggerFactory.getLogger(NewTestDataTrain1.class);
    
    Random random = new Random();
    int n = 0;
    int i = 0;
    
    @Override
    public void initializeTask() throws GaiaException {
        // nextInt(10) gives 0 to 9, so n is 10 to 19; i is reset so the instance can run again.
        n = 10 + random.nextInt(10);
        i = 0;
    }

    // returns true while further subtasks remain
    @Override
    public boolean runSubTask() {
        this.sleep();
        i++;
        logger.trace("Done " + i + " of " + n + " subtasks");
        // With n = 12, calls 1 to 11 return true and call 12 returns false.
        return (i < n);
    }

    @Override
    public void finalizeTask() throws GaiaException {
    }

}
