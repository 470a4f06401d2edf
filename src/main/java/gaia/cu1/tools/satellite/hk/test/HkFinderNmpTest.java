/*
 * Runs one parameter lookup on the housekeeping folder given to the reader and logs each match as
 * a long value; nothing is asserted, so the test fails only if an exception is thrown. Properties
 * load once for the class, then the test builds a GbinHkReader, attaches it to an HkFinder,
 * initializes the finder and walks the iterator it returns.
 */
package gaia.cu1.tools.satellite.hk.test;

import gaia.cu1.tools.satellite.hk.HkFinder;
import gaia.cu1.tools.satellite.hk.reader.GbinHkReader;
import gaia.cu1.tools.satellite.hk.utils.HkIterableWrapper;
import gaia.cu1.tools.satellite.hk.utils.HkIterator;
import gaia.cu1.tools.satellite.hk.utils.ParamData;
import gaia.cu1.tools.satellite.hk.utils.TimeRange;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test class for HkFinder.
 */
public class HkFinderNmpTest {
    private static final Logger logger = LoggerFactory.getLogger(HkFinderNmpTest.class);
    
    @BeforeClass
    public static void setupBeforeClass() {
        // Loads the default properties, then the test properties, once before any test in this
        // class runs.
        PropertyLoader.load(); // defaults
        PropertyLoader.load("hk.test.properties"); // test properties
    }
    
    @Test
    public void testExampleSingleNmp() throws Exception {
        HkFinder hkFinder = new HkFinder();
        GbinHkReader reader = new GbinHkReader();
        reader.setValueLocation("data/hkdata/19jun2014");
        // The reader gets its value location and is attached before initialize is called, the
        // order every test in this package uses.
        hkFinder.setReader(reader);
        hkFinder.initialize();

        HkIterator iterator = hkFinder.findSingle("NMP30713", new TimeRange(19798992000000000L, 20179368000000000L));

        // HkIterableWrapper returns the same iterator it wraps, so this loop consumes it.
        for (ParamData p : new HkIterableWrapper(iterator)) {
            logger.info("name:" + p.getName() + ", value=" + p.getLongValue());
        }
    }
}
