/*
 * Checks HkFinder lookups of one parameter or a group of parameters, by scet range or by obmt50
 * range with a spid, against one housekeeping data folder. Each check builds a TimeRange around a
 * known instant, runs a find method, then asserts the name, obmt50 and double value of the record
 * found. The scet helpers divide the instant by 50 to get the obmt50 they expect. The
 * single-parameter checks require exactly one result. The group checks require exactly one
 * HkGroup, holding the first parameter's value and the second parameter's name.
 */
package gaia.cu1.tools.satellite.hk.test;

import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkDoubleParameterValue;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkLongParameterValue;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.hk.HkFinder;
import gaia.cu1.tools.satellite.hk.reader.GbinHkReader;
import gaia.cu1.tools.satellite.hk.utils.DmIOFileFilter;
import gaia.cu1.tools.satellite.hk.utils.HkGroup;
import gaia.cu1.tools.satellite.hk.utils.HkGroupIterableWrapper;
import gaia.cu1.tools.satellite.hk.utils.HkGroupIterator;
import gaia.cu1.tools.satellite.hk.utils.HkIterableWrapper;
import gaia.cu1.tools.satellite.hk.utils.HkIterator;
import gaia.cu1.tools.satellite.hk.utils.ParamData;
import gaia.cu1.tools.satellite.hk.utils.TimeRange;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.apache.commons.io.filefilter.IOFileFilter;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test class for HkFinder.
 */
public class HkFinderTest {
    private static final Logger logger = LoggerFactory.getLogger(HkFinderTest.class);
    
    /**
     * Absolute tolerance used for every double comparison in this class.
     */
    private static final double TOLERANCE = 1e-12;
    
    @BeforeClass
    public static void setupBeforeClass() {
        // Loads the default properties, then the test properties, once before any test in this
        // class runs.
        PropertyLoader.load(); // defaults
        PropertyLoader.load("hk.test.properties"); // test properties
    }
    
    @Test
    public void testExampleSingle() throws Exception {
        HkFinder hkFinder = new HkFinder();
        GbinHkReader reader = new GbinHkReader();
        reader.setValueLocation("data/hkdata/27jun2014");
        hkFinder.setReader(reader);
        hkFinder.initialize();

        // The range is 20659895168411400 ± 50, the same instant that testReadSingle checks.
        HkIterator iterator = hkFinder.findSingle("NAC21260", new TimeRange(20659895168411350L, 20659895168411450L));
        for (ParamData p : new HkIterableWrapper(iterator)) {
            logger.info("name:" + p.getName() + ", value=" + p.getDoubleValue());
        }
    }

    @Test
    public void testExampleSingleTwo() throws Exception {
        HkFinder hkFinder = new HkFinder();
        GbinHkReader reader = new GbinHkReader();
        reader.setValueLocation("data/hkdata/27jun2014");
        hkFinder.setReader(reader);
        hkFinder.initialize();

        // Same lookup as testExampleSingle, on a freshly built finder.
        HkIterator iterator = hkFinder.findSingle("NAC21260", new TimeRange(20659895168411350L, 20659895168411450L));
        for (ParamData p : new HkIterableWrapper(iterator)) {
            logger.info("name:" + p.getName() + ", value=" + p.getDoubleValue());
        }
    }

    @Test
    public void testExampleGroup() throws Exception {
        HkFinder hkFinder = new HkFinder();
        GbinHkReader reader = new GbinHkReader();
        reader.setValueLocation("data/hkdata/27jun2014");
        hkFinder.setReader(reader);
        hkFinder.initialize();

        // One HkIterator per name, in the order given; each HkGroup holds its values in that same
        // order.
        HkGroupIterator iterator = hkFinder.findGroup(new String[] { "NAC21260", "NAC21261" }, new TimeRange(
                20659895168411350L, 20659895168411450L));
        for (HkGroup g : new HkGroupIterableWrapper(iterator)) {
            for (ParamData p : g.getData()) {
                logger.info("name:" + p.getName() + ", value=" + p.getDoubleValue());
            }
        }
    }

    /**
     * Read with scet.
     * 
     * @throws Exception
     */
    @Test
    public void testReadSingle() throws Exception {
        HkFinder hkFinder = getFinder();
        // The range becomes 20659895168411350 to 20659895168411450, and the expected obmt50 is
        // 20659895168411400 / 50 = 413197903368228, the same value used by the obmt50 tests below.
        processAndCheck(hkFinder, "NAC21260", 20659895168411400L, -0.0002906976654706989);
        processAndCheck(hkFinder, "NAC21261", 20659895168411400L, 5.552092427129154E-8);
    }

    /**
     * Read with obmt50 and spid20.
     * 
     * @throws Exception
     */
    @Test
    public void testReadSingleObmt50Spid() throws Exception {
        HkFinder hkFinder = getFinder();
        // The spid is passed to every obmt50 lookup in this test.
        final long spid = 10303047L;
        // Searches the obmt50 range 413197903368227 to 413197903368229 and expects the same value
        // that the scet lookup finds.
        processAndCheckObmt50Spid(hkFinder, "NAC21260", 413197903368228L, -0.0002906976654706989, spid);
        processAndCheckObmt50Spid(hkFinder, "NAC21261", 413197903368228L, 5.552092427129154E-8, spid);
    }

    /**
     * Read group with scet and range test.
     * 
     * @throws Exception
     */
    @Test
    public void testReadGroup() throws Exception {
        HkFinder hkFinder = getFinder();
        processAndCheckGroup(hkFinder, new String[] { "NAC21260", "NAC21261" }, 20659895168411400L, -0.0002906976654706989);
    }

    /**
     * Reads group with obmt50 and spid.
     * 
     * @throws Exception
     */
    @Test
    public void testReadGroupObmt50spid() throws Exception {
        HkFinder hkFinder = getFinder();
        processAndCheckGroupObmt50Spid(hkFinder, new String[] { "NAC21260", "NAC21261" }, 413197903368228L,
                -0.0002906976654706989, 10303047L);
    }

    @Test
    public void testExampleGroupFilter() throws Exception {
        GbinHkReader reader = new GbinHkReader();
        reader.setValueLocation("data/hkdata/27jun2014");
        
        // Exclude padding in the values folder
        boolean useFileName = true;
        // Only files matching one of these two value types pass the filter.
        Class<?>[] ifces = new Class<?>[] { HkLongParameterValue.class, HkDoubleParameterValue.class };
        // Passing true makes each GbinFileFilter also check the file name; DmIOFileFilter accepts
        // a file as soon as one filter accepts it.
        IOFileFilter filter = new DmIOFileFilter(ifces, useFileName);
        // The filter is set before the reader is handed to the finder and before initialize is
        // called.
        reader.setValueFileNameFilter(filter);
        
        HkFinder hkFinder = new HkFinder();
        hkFinder.setReader(reader);
        hkFinder.initialize();

        String[] params = new String[] { "NAC21260", "NAC21261" };
        
        TimeRange range = new TimeRange(20659895168411350L, 20659895168411450L);
        HkGroupIterator iterator = hkFinder.findGroup(params, range);

        // asHkIterator returns the group's underlying per-parameter iterator, so index 0 refers to
        // the first name in params.
        long elementsForNAC21260 = iterator.asHkIterator(0).size();
        logger.info("Size of the iterator for 'NAC21260': " + elementsForNAC21260);
        
        long elementsForNAC21261 = iterator.asHkIterator(1).size();
        logger.info("Size of the iterator for 'NAC21261': " + elementsForNAC21261);
        
        // Each parameter is expected to have exactly one value inside the 100-unit window.
        Assert.assertEquals("Unexpected number of parameters", 1, elementsForNAC21260);
        Assert.assertEquals("Unexpected number of parameters", 1, elementsForNAC21261);

        // Iterates the group after the size checks; size() is read from the same iterators, so it
        // is called before this loop consumes them.
        for (HkGroup g : new HkGroupIterableWrapper(iterator)) {
            for (ParamData p : g.getData()) {
                logger.info("name:" + p.getName() + ", value=" + p.getDoubleValue());
            }
        }
    }
    
    /**
     * Read group with scet and range test.
     * 
     * @throws GaiaException
     */
    private void processAndCheckGroup(HkFinder hkFinder, String[] names, long obmt, double values)
            throws GaiaException {
        // Searches ±50 around the instant; the group is then checked against obmt / 50.
        HkGroupIterator iterator = hkFinder.findGroup(names, new TimeRange(obmt - 50L, obmt + 50L));
        checkGroup(names, obmt / 50L, values, iterator);
    }

    /**
     * Read group with spid20 and obmt50.
     * 
     * @throws GaiaException
     */
    private void processAndCheckGroupObmt50Spid(HkFinder hkFinder, String[] names, long obmt50, double value,
            long spid) throws GaiaException {
        // Searches ±1 around the obmt50 instant with the given spid; the instant itself is the
        // obmt50 expected in the group.
        HkGroupIterator iterator = hkFinder.findGroupObmt50(names, new TimeRange(obmt50 - 1L, obmt50 + 1L), spid);
        checkGroup(names, obmt50, value, iterator);
    }

    private void checkGroup(String[] names, long obmt50, double value, HkGroupIterator iterator) {
        StringBuffer sb = new StringBuffer("");
        for (String n : names) {
            sb.append(n).append(" ");
        }
        int count = 0;
        // Counts groups while checking each one, and fails at the end unless exactly one group
        // came out.
        while (iterator.hasNext()) {
            HkGroup g = iterator.next();
            // Slot 0 belongs to names[0], because HkGroupIterator fills slots in the order of its
            // iterator list.
            ParamData p = g.getValue(0);
            Assert.assertEquals(names[0], p.getName());
            Assert.assertEquals(obmt50, p.getObmt50());
            Assert.assertEquals(value, p.getDoubleValue(), TOLERANCE);
            // HkGroupIterator only fills a slot when that parameter's next scet equals the group's
            // lowest scet; otherwise the slot is null and getName would throw. So this check needs
            // both parameters at the same scet.
            ParamData p1 = g.getValue(1);
            Assert.assertEquals(names[1], p1.getName());
            count++;
        }
        Assert.assertEquals(1L, count);
    }

    /**
     * Builds a finder on the data folder that every test in this class uses, with the reader
     * attached before initialize.
     */
    private HkFinder getFinder() {
        HkFinder hkFinder = new HkFinder();
        GbinHkReader reader = new GbinHkReader();
        reader.setValueLocation("data/hkdata/27jun2014");
        hkFinder.setReader(reader);
        hkFinder.initialize();
        return hkFinder;
    }

    /**
     * Reads with spid20 and obmt50.
     * 
     * @throws GaiaException
     */
    private void processAndCheckObmt50Spid(HkFinder hkFinder, String name, long obmt50, double value, long spid)
            throws GaiaException {
        // Searches the obmt50 window of ±1 around the instant with the given spid.
        HkIterator iterator = hkFinder.findSingleObmt50(name, new TimeRange(obmt50 - 1L, obmt50 + 1L), spid);
        checkSingle(name, obmt50, value, iterator);
    }

    /**
     * For testing the read method with range.
     * 
     * @throws GaiaException
     */
    private void processAndCheck(HkFinder hkFinder, String name, long obmt, double value) throws GaiaException {
        HkIterator iterator = hkFinder.findSingle(name, new TimeRange(obmt - 50L, obmt + 50L));
        // The ±50 scet window is checked against obmt / 50, for example 20659895168411400 / 50 =
        // 413197903368228.
        checkSingle(name, obmt / 50L, value, iterator);
    }

    private void checkSingle(String name, long obmt50, double value, HkIterator iterator) {
        logger.debug("For name " + name + " found " + iterator.size() + " values");
        // Exactly one value must fall in the window before the single next() below reads it.
        Assert.assertEquals(1L, iterator.size());
        ParamData p = iterator.next();
        Assert.assertEquals(name, p.getName());
        Assert.assertEquals(obmt50, p.getObmt50());
        Assert.assertEquals(value, p.getDoubleValue(), TOLERANCE);
    }
}
