/*
 * Times four ways of building the same kind of short message, namely string concatenation,
 * StringBuilder, MessageFormat and ErrorMessageFormat, over 100000 iterations each. Each way has a
 * per-iteration Timer, whose stats() are logged, and a total Timer wrapped around its whole loop.
 * The final assertion compares only the total ErrorMessageFormat time with the total StringBuilder
 * time, so the concatenation and MessageFormat runs are only logged.
 */
package gaia.cu1.tools.exception.test;

import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.util.Timer;

import java.text.MessageFormat;

import org.junit.Assert;
import org.junit.Ignore;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test speed of {@link ErrorMessageFormat}.
 */

public class ErrorMessageFormatPerfTest {

    private static final Logger logger = LoggerFactory.getLogger(ErrorMessageFormatPerfTest.class);

    /**
     * Multiplier applied to the total StringBuilder time to get the limit that the
     * ErrorMessageFormat total must stay under.
     */
    private static final double EFORMAT_TIME_FACTOR = 2.5;

    /**
     * Lets the class hold a runnable test while testSpeed is ignored.
     */
    @Test
    public void testDummy() throws Exception {
    }

    /**
     * Tests speed of {@link ErrorMessageFormat}. It should be no more than EFORMAT_TIME_FACTOR times
     * slower than using StringBuilder.
     */
    @Ignore("Not behaving robustly for ESAC builds")
    @Test
    public void testSpeed() {

        // test message and number of tests to run
        String messageKey = " A String $0 $1 $2 typical message";
        // Each loop below runs this many iterations, so the totals compare equal amounts of work.
        int numtests = 100000;

        // time segments
        Timer stime = new Timer();
        Timer ftime = new Timer();
        Timer btime = new Timer();
        Timer etime = new Timer();

        // total times
        Timer tstime = new Timer();
        Timer tftime = new Timer();
        Timer tbtime = new Timer();
        Timer tetime = new Timer();

        // The total timers wrap the whole loop, so they also include the per-iteration timer start
        // and stop overhead.
        tstime.start();
        // messages using string concatenation
        for (int i = 0; i < numtests; ++i) {
            stime.start();
            // The result is discarded and only the time taken is measured.
            String x = " A String " + i + " another string " + i * 2 + " typical message";
            stime.stop();
        }
        tstime.stop();
        logger.debug(stime.stats());

        // messages using StringBuilder
        tbtime.start();
        for (int i = 0; i < numtests; ++i) {
            btime.start();
            StringBuilder sb = new StringBuilder(" A String ");
            sb.append(i);
            sb.append(" another string ");
            sb.append(i * 2);
            sb.append(" typical message");
            sb.toString();
            btime.stop();
        }
        tbtime.stop();
        logger.debug(btime.stats());

        // messages using MessageFormat
        tftime.start();
        // Built once outside the loop, so only format() is timed and not the pattern parsing.
        MessageFormat mf = new MessageFormat(" A String $0 $1 $2 typical message");
        for (int i = 0; i < numtests; ++i) {
            ftime.start();
            Object[] arg = new Object[3];
            arg[0] = i;
            arg[1] = " another string ";
            arg[2] = i * 2;
            mf.format(arg);
            ftime.stop();
        }
        tftime.stop();
        logger.debug(ftime.stats());

        // messages using ErrorMessageFormat
        tetime.start();
        for (int i = 0; i < numtests; ++i) {
            etime.start();
            // Called with the same pattern and three arguments that the MessageFormat loop uses.
            ErrorMessageFormat.format(" A String $0 $1 $2 typical message", i, " another string ", i * 2);
            etime.stop();
        }
        tetime.stop();
        logger.debug(etime.stats());

        logger.debug("string=" + tstime.max());
        logger.debug("builder=" + tbtime.max());
        logger.debug("format=" + tftime.max());
        logger.debug("eformat=" + tetime.max());

        // Only the two totals taken from the total timers' max() values decide the outcome.
        double eformatTime = tetime.max().doubleValue();
        double builderTime = tbtime.max().doubleValue();

        // For example, a builder total of 0.40 gives a limit of 2.5 * 0.40 = 1.00, so an eformat
        // total of 0.90 passes and 1.10 fails.
        double minAllowedEformatTime = EFORMAT_TIME_FACTOR * builderTime;

        String message = String.format(
                "MessageFormater is too slow. The test takes %6.2f [sec]. The minimum allowed time is "
                        + "(%6.2f times the string builder time of %6.2f)=%6.2f [sec].",
                eformatTime, EFORMAT_TIME_FACTOR, builderTime, minAllowedEformatTime);

        // The comparison is strict, so a time exactly equal to the limit fails.
        Assert.assertTrue(message, (eformatTime < minAllowedEformatTime));
    }

}
