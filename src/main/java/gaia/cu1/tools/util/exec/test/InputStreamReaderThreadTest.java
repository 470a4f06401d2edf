/*
 * Exercises InputStreamReaderThread by wrapping a child process's stdout and stderr streams, and
 * by passing a null stream to its constructor. setUp runs before each test, storing the Runtime in
 * rt and loading properties. The process-launching method reads rt, so it depends on setUp having
 * run first. The null test passes only when the constructor throws an Exception.
 */
package gaia.cu1.tools.util.exec.test;

import gaia.cu1.tools.util.exec.InputStreamReaderThread;
import gaia.cu1.tools.util.exec.UnixStream;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.IOException;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InputStreamReaderThreadTest {

    private static final Logger logger = LoggerFactory.getLogger(InputStreamReaderThreadTest.class);

    // ---------------------------------------------------------------------------- INSTANCE VARIABLES

    // runtime used to launch the external process
    private Runtime rt;
    
    // ---------------------------------------------------------------------------- UNIT TESTS

    /**
     * Basic test
     */
    public void dontTestOnlyLoggingFromInputStream() {

        try {
            logger.debug("Start of  testOnlyLoggingFromInputStream unit test...");
            // Starts cmd with the /? switch, using the Runtime that setUp stored in rt.
            Process proc = rt.exec("cmd /?");

            logger.debug("\t\tstep 1...");
            InputStreamReaderThread errorstream = new InputStreamReaderThread(proc.getErrorStream(), UnixStream.STDERR);
            InputStreamReaderThread outputstream = new InputStreamReaderThread(proc.getInputStream(), UnixStream.STDOUT);
            // Both readers start before waitFor so the child's pipes are drained while it runs; a
            // child that fills an unread pipe buffer can block and never exit.
            errorstream.start();
            outputstream.start();

            int exitVal = proc.waitFor();
            Assert.assertEquals(exitVal, 0);

        } catch (IOException ioe) {
            logger.error(ioe.getMessage(), ioe);
        } catch (InterruptedException ine) {
            logger.error(ine.getMessage(), ine);
        }
    }

    /**
     * Try passing null parameter
     */
    @Test
    public void testNullsInInputStream() {

        InputStreamReaderThread errorstream = null;
        try {
            errorstream = new InputStreamReaderThread(null, UnixStream.STDOUT);
            // Assert.fail throws AssertionError, which is an Error rather than an Exception, so
            // the catch below does not swallow it and the test fails.
            Assert.fail("Exception has not occurred during InputStreamReaderThread constructor while passing null value");
            logger.error("Exception has not occurred during InputStreamReaderThread constructor while passing null value");
        } catch (Exception ioe) {
            // Everything is OK
            Assert.assertNull(errorstream);
        }
    }

    // ---------------------------------------------------------------------------- DEFAULT METHODS

    @Before
    public void setUp() throws Exception {
        rt = Runtime.getRuntime();
        PropertyLoader.load();
    }

    @After
    public void tearDown() throws Exception {

    }
}
