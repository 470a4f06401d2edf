/*
 * Counts the observing times of AstroElementary records that fall strictly inside a window whose
 * bounds are read from properties. Each call to process adds to shared atomic counters, which are
 * logged periodically and once more when allGbinFilesProcessed is called.
 */
package gaia.cu1.tools.util.examples;

import gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.util.GaiaRootProcessor;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElementaryProcessor implements GaiaRootProcessor {

    private long minObmt;
    private long maxObmt;

    AtomicInteger count;
    AtomicInteger total;

    static private Logger logger = LoggerFactory
            .getLogger(ElementaryProcessor.class);

    public ElementaryProcessor() {
        // Bounds are read from the keys "<fully qualified class name>.minObmt" and ".maxObmt"
        // after elemproc.properties is loaded.
        PropertyLoader.load("elemproc.properties");
        minObmt = PropertyLoader.getPropertyAsLong(ElementaryProcessor.class
                .getName()
                + ".minObmt");
        maxObmt = PropertyLoader.getPropertyAsLong(ElementaryProcessor.class
                .getName()
                + ".maxObmt");
        count = new AtomicInteger(0);
        total = new AtomicInteger(0);
    }

    /**
     * Process a AstroElementary: go through the observing time, if it falls in
     * the observation period, record it.
     * 
     * @see gaia.cu1.tools.util.GaiaRootProcessor#process(gaia.cu1.tools.dm.GaiaRoot)
     */
    @Override
    public void process(GaiaRoot gaiaRoot) {
        // Throws ClassCastException if the root is not an AstroElementary.
        AstroElementary ae = (AstroElementary) gaiaRoot;
        for (long t : ae.getObservingTime()) {
            // Both bounds are exclusive, so a time equal to minObmt or maxObmt is counted in total
            // but not in count.
            if ((t > minObmt) && (t < maxObmt)) {
                count.addAndGet(1);
            }
            total.addAndGet(1);
            // Logs when the running total reaches a multiple of ten million, e.g. after the
            // 10,000,000th and 20,000,000th time.
            if ((total.longValue() % 10000000) == 0) {
                logger.info("Out of " + total + " transits, seen " + count
                        + " transits in range[" + minObmt + "," + maxObmt + "]");
            }
        }
    }

    /**
     * Print the number of processed transits.
     * 
     * @see gaia.cu1.tools.util.GaiaRootProcessor#allGbinFilesProcessed()
     */
    @Override
    public void allGbinFilesProcessed() {
        logger.info("End of processing, out of " + total + " transits, seen "
                + count + " transits in range[" + minObmt + "," + maxObmt + "]");
    }

}
