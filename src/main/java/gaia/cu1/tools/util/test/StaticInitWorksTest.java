package gaia.cu1.tools.util.test;

import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.Assert;
import org.junit.Test;

/**
 *  Static initialization of static members works
 */
public class StaticInitWorksTest extends GaiaJunit4TestCase {
    
    /**
     * Class that access static
     */
    private class AccessStatic implements Runnable {
        /**
         * Run method
         */
        @Override
        public void run() {
            // The first read of WithLongInit.m in a run starts that class's static initialization.
            String t = WithLongInit.m;
            System.err.println("M is "+t);
            // The check is on the value the reading thread sees.
            Assert.assertFalse(" M is not initied ", WithLongInit.m.compareTo("Not inited")==0);
        }
    }

    /**
     * Test with two accesses, one in a thread and checks logic, no exceptions should be thrown
     * 
     * @throws Exception
     *             If any problem
     */
    @Test
    public void testStaticInit() throws Exception {
        // given the way the JLS works with the init of static classes
        // the quickest thread that grabs will do the business
        // other threads that will come in will use
        Thread t1 = new Thread(new AccessStatic());
        // By the JLS, a second thread reaching the class during its initialization blocks until it
        // completes. Both threads must therefore see the initialized value.
        t1.start();
        AccessStatic a = new AccessStatic();
        // Only this call runs on the test thread, so only its assertion can fail the test. An
        // error in t1 ends just that thread.
        a.run();
    }
}
