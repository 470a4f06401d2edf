/*
 * Exercises FileStore against data files that createCopyOfDatafile copies into a temporary
 * location, and against files the tests write themselves. Before each test, setUp forces the FITS
 * format, sets a default solution id of 0 and truncates the AstroElementary file so row counts
 * start from zero. After each test, tearDown restores the format captured once before the class,
 * resets the store, closes whatever the shared table field holds and clears the factory. The tests
 * cover time lookups, counts, ranges, id lookups, file-name resolution and its error texts, round
 * trips in FITS and ASCII, appends across commits, search and truncate.
 */
package gaia.cu1.tools.dal.test;

import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;
import gaia.cu1.mdb.cu1.basictypes.dm.GsConfigParam;
import gaia.cu1.mdb.cu1.basictypes.dmimpl.BSplineFittedAttitudeDataImpl;
import gaia.cu1.mdb.cu1.basictypes.dmimpl.GsConfigParamImpl;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.file.FileStore;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dm.GaiaRootRange;
import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.test.dm.Astro1GeomACLargeCalUnit;
import gaia.cu1.tools.test.dm.AstroElementary;
import gaia.cu1.tools.test.dm.AttitudeParam;
import gaia.cu1.tools.test.dm.MultiArraySource;
import gaia.cu1.tools.test.dm.Source;
import gaia.cu1.tools.test.dmimpl.AstroElementaryImpl;
import gaia.cu1.tools.test.dmimpl.MultiArraySourceImpl;
import gaia.cu1.tools.util.FileUsageTestCase;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.Timer;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Unit tests for {@link gaia.cu1.tools.dal.file.FileStore} class
 */
public class FileStoreTest extends FileUsageTestCase {
    /**
     * Key of the property that picks the file format new FileStore instances use, as
     * testMultiArrayPersist shows by getting a .fit file under "fits" and a .txt file under
     * "ascii".
     */
    private static final String FORMAT_PROP = "gaia.cu1.tools.dal.file.FileStore.format";

    /**
     * Captured once before any test runs and written back after every test, so the format changes
     * made here do not leak to other users of PropertyLoader.
     */
    private static String FILE_FORMAT_ORIG;

    /**
     *  Table read from data for comparison purposes
     */
    private GaiaTable table = null;

    /**
     * Compare MultiArraySource objects, failing if any compared array differs
     **/
    private void compareMultiArraySource(MultiArraySource multiArraySourceFit1, MultiArraySource multiArraySourceFit2) {

        // Compare All returned arrays
        Assert.assertTrue("getByte2DimArray failed ", Arrays.deepEquals(multiArraySourceFit1.getByte2DimArray(), multiArraySourceFit2.getByte2DimArray()));

        // Arrays.deepEquals walks nested arrays element by element, so a 3-dimensional array
        // matches only if every sub-array has the same length and values; plain equals would only
        // compare the outer references.
        Assert.assertTrue("getByte3DimArray failed ", Arrays.deepEquals(multiArraySourceFit1.getByte3DimArray(), multiArraySourceFit2.getByte3DimArray()));

        Assert.assertTrue("getDouble2DimArray failed ", Arrays.deepEquals(multiArraySourceFit1.getDouble2DimArray(), multiArraySourceFit2.getDouble2DimArray()));

        Assert.assertTrue("getDouble3DimArray failed ", Arrays.deepEquals(multiArraySourceFit1.getDouble3DimArray(), multiArraySourceFit2.getDouble3DimArray()));

        Assert.assertTrue("getFloat2DimArray failed ", Arrays.deepEquals(multiArraySourceFit1.getFloat2DimArray(), multiArraySourceFit2.getFloat2DimArray()));

        Assert.assertTrue("getFloat3DimArray failed ", Arrays.deepEquals(multiArraySourceFit1.getFloat3DimArray(), multiArraySourceFit2.getFloat3DimArray()));

        Assert.assertTrue("getInt2DimArray failed ", Arrays.deepEquals(multiArraySourceFit1.getInt2DimArray(), multiArraySourceFit2.getInt2DimArray()));

        Assert.assertTrue("getInt3DimArray failed ", Arrays.deepEquals(multiArraySourceFit1.getInt3DimArray(), multiArraySourceFit2.getInt3DimArray()));

        Assert.assertTrue("getLong2DimArray failed ", Arrays.deepEquals(multiArraySourceFit1.getLong2DimArray(), multiArraySourceFit2.getLong2DimArray()));

        Assert.assertTrue("getLong2DimArray failed ", Arrays.deepEquals(multiArraySourceFit1.getLong3DimArray(), multiArraySourceFit2.getLong3DimArray()));

        Assert.assertTrue("getShort2DimArray failed ", Arrays.deepEquals(multiArraySourceFit1.getShort2DimArray(), multiArraySourceFit2.getShort2DimArray()));

        Assert.assertTrue("getShort3DimArray failed ", Arrays.deepEquals(multiArraySourceFit1.getShort3DimArray(), multiArraySourceFit2.getShort3DimArray()));

    }

    // ------( tests )------
    /**
     * Remember the original FileStore format before the start of all tests in this class
     */
    @BeforeClass
    public static void setUpBeforeClassFileStoreTest() {
        // Runs once for the class, before setUp has overwritten the property, so the value kept is
        // the one the rest of the run expects.
        FILE_FORMAT_ORIG = PropertyLoader.getProperty(FORMAT_PROP);
    }

    @Before
    public void setUp() throws Exception {
        // Reset to fits before every test because testMultiArrayPersist switches the property to
        // ascii partway through.
        PropertyLoader.setProperty(FORMAT_PROP, "fits");
        // With solution id 0 the files carry a "_0" suffix, as in multiarraysource_0.fit;
        // testPersist changes it to 100 and then expects source_100.fit.
        PropertyLoader.setProperty("gaia.cu1.tools.dal.SolutionIdTracker.defaultSolutionId", "0");
        // Commits append to the file of the class, so the tests that count its rows start without it.
        new FileStore().truncate(AstroElementary.class);
    }

    @After
    public void tearDown() throws Exception {
        // Put back even if the test failed, since JUnit runs @After regardless of the outcome.
        PropertyLoader.setProperty(FORMAT_PROP, FILE_FORMAT_ORIG);
        GaiaFactory.getStore().reset();
        // The table may be null when a test never assigned it, or it may already be closed; either
        // exception is swallowed so that GaiaFactory.clearAll still runs.
        try {
            table.close();
        } catch (Exception Discard) {
            //closing on closed file
        }
        GaiaFactory.clearAll();
    }

    /**
     * 
     * Test forTime method using FITS
     * 
     * @throws Exception 
     */
    @Test
    public void testForTime() throws Exception {
        // The copied file supplies the validity intervals that forTime searches, each with a
        // start_time and an end_time column.
        createCopyOfDatafile("astro1_geom_ac_large_0.fit");
        long time = new Long(2865543760421348L).longValue();
        check(time);
        // min and max are the outermost boundaries: both are found, while one unit beyond them
        // finds nothing, so both ends of an interval count as inside.
        long min = new Long(14999652776L).longValue();
        check(min);
        // A time outside every interval yields a table with no rows, not a null table and not an
        // exception.
        checkNotAvailable(min - 1);
        long max = new Long(46828769000694448L).longValue();
        check(max);
        checkNotAvailable(max + 1);
    }

    /**
     * Checks that the specified time could be found and that
     * it is in the validity of the time found.
     * @param time the time to search
     * @throws GaiaException If the lookup for the specified time fails.
     */
    private void check(long time) throws GaiaException {

        // A fresh store for each probe, so no lookup state carries over between the boundary
        // checks of testForTime.
        FileStore fileStore = new FileStore();
        table = fileStore.forTime(Astro1GeomACLargeCalUnit.class, time);
        try {
            Assert.assertNotNull("table not found ", table);
            // The returned table sits before its first row; next() must succeed before any column
            // can be read.
            Assert.assertTrue(table.next());

            long st = table.getLong("start_time");
            // Together with the end_time check, this requires start_time <= time <= end_time, with
            // both bounds inclusive.
            Assert.assertTrue("time is not greater than start:" + st + " time:" + time, time >= st);

            long end = table.getLong("end_time");
            Assert.assertTrue(" time is not less than end  " + end, time <= end);
        } finally {
            // Closed here, and closed again harmlessly in tearDown, where the exception is
            // discarded.
            table.close();
        }
    }

    /**
     * Checks that no element is found for the specified time.
     * @param time the time to search
     * @throws GaiaException If the lookup for the specified time fails.
     */
    private void checkNotAvailable(long time) throws GaiaException {

        FileStore fileStore = new FileStore();
        table = fileStore.forTime(Astro1GeomACLargeCalUnit.class, time);
        try {
            // The table must be non-null here; only the absence of a first row is asserted.
            Assert.assertFalse(table.next());
        } finally {
            table.close();
        }
    }

    @Test
    public void testGetCount() throws Exception {
        createCopyOfDatafile("elementary_0_20961.fit");

        FileStore fs = new FileStore();
        // The range 0 to 20961 matches the numbers in the copied file's name; only a positive
        // count is required, not an exact one.
        long count = fs.getCount(AstroElementary.class, 0L, 20961L);
        Assert.assertTrue("zero count ", count > 0);
    }

    @Test
    public void testGetCountAtt() throws Exception {
        createCopyOfDatafile("attitude_0.fit");

        FileStore fs = new FileStore();
        // AttitudeParam is counted from 1, not 0; again only a nonzero result is checked.
        long count = fs.getCount(AttitudeParam.class, 1L, 1000L);
        Assert.assertTrue("zero count ", count > 0);
    }

    @Test
    public void testGetFile() throws Exception {

        createCopyOfDatafile("catalogue.fit");
        FileStore fs = new FileStore();
        // getFile takes a directory and a base name without extension; the error tests below show
        // ".fit" being appended.
        table = fs.getFile(PropertyLoader.getProperty("gaia.cu1.tools.dal.file.FileStore.location"), "catalogue");
        Assert.assertTrue("GaiaTable not open ", table.next());

    }

    @Test
    public void testGetFileExceptionWithoutSolutionId() throws Exception {
        // No file is copied, so the name cannot resolve.
        FileStore fs = new FileStore();
        String fileLoc = PropertyLoader.getProperty("gaia.cu1.tools.dal.file.FileStore.location");
        String fileName = "catinthehat";
        try {
            fs.getFile(fileLoc, fileName);
            Assert.fail("Exception should be thrown for non-existant file name");
        } catch (Exception e) {
            // Built with the same ErrorMessageFormat as the store, so only the composed path can
            // differ: location, separator, name, then ".fit".
            String expectedMessage = ErrorMessageFormat.format("Cannot find file {0}", fileLoc + File.separator + fileName + ".fit");
            Assert.assertEquals("An incorrect exception message was thrown.", expectedMessage, e.getMessage());
        }
    }

    @Test
    public void testGetFileExceptionWithSolutionId() throws Exception {
        FileStore fs = new FileStore();
        String fileLoc = PropertyLoader.getProperty("gaia.cu1.tools.dal.file.FileStore.location");
        String fileName = "catinthehat";

        try {

            // With a "_1" suffix the message names two candidates, catinthehat_1.fit and then
            // catinthehat.fit, so getFile also tries the name with the suffix removed before
            // failing.
            fs.getFile(fileLoc, fileName + "_1");
            Assert.fail("Exception should be thrown for non-existant file name");
        } catch (Exception e) {
            String expectedMessage = ErrorMessageFormat.format("Cannot find file {0} nor {1}", fileLoc + File.separator + fileName + "_1.fit",
                                                               fileLoc + File.separator + fileName + ".fit");
            Assert.assertEquals("An incorrect exception message was thrown.", expectedMessage, e.getMessage());
        }
    }

    @Test
    public void testGetFileFullNameException() throws Exception {

        FileStore fs = new FileStore();
        String fileLoc = PropertyLoader.getProperty("gaia.cu1.tools.dal.file.FileStore.location");
        String fileName = "catinthehat";
        try {
            // Unlike getFile, a missing file here gives the "Unable to open" text, and the
            // exception is caught as GaiaDataAccessException specifically.
            fs.getFileFullName(fileLoc, fileName);
            Assert.fail("Exception should be thrown for non-existant file name");
        } catch (GaiaDataAccessException e) {
            String expectedMessage = ErrorMessageFormat.format("Unable to open {0}", fileLoc + File.separator + fileName + ".fit");
            Assert.assertEquals("An incorrect exception message was thrown.", expectedMessage, e.getMessage());
        }
    }

    @Test
    public void testGetFileFullName() throws Exception {
        String formatProp = "gaia.cu1.tools.dal.file.FileStore.format";
        String fileFormatOrig = PropertyLoader.getProperty(formatProp);
        // Under gaiaroot the call must simply not throw; its return value is not checked.
        PropertyLoader.setProperty(formatProp, "gaiaroot");
        FileStore fs = new FileStore();
        String fileLoc = "data/test";
        String fileName = "elems";
        fs.getFileFullName("data/test", "elems");
        // Restored locally, although tearDown would also restore the class-level original.
        PropertyLoader.setProperty(formatProp, fileFormatOrig);
    }

    @Test
    public void testGetInterface() throws Exception {
        // newInstance needs a public no-argument constructor; the check is that the implementation
        // class is a GaiaRootRange.
        Assert.assertTrue(AstroElementaryImpl.class.newInstance() instanceof GaiaRootRange);
    }

    @Test
    public void testGetRange() throws Exception {
        createCopyOfDatafile("elementary_0_20961.fit");
        FileStore fs = new FileStore();
        // The same range as testGetCount; here the table must hold at least one row.
        table = fs.getRange(AstroElementary.class, 0L, 20961L);

        Assert.assertNotNull(" No table returned", table);
        Assert.assertTrue("GaiaTable not open - do you have the range test files", table.next());
    }

    @Test
    public void testGetRangeAttitude() throws Exception {
        createCopyOfDatafile("attitude_0.fit");
        FileStore fs = new FileStore();
        // Long.MAX_VALUE serves as an upper bound that every stored value satisfies.
        table = fs.getRange(AttitudeParam.class, 1L, Long.MAX_VALUE);

        Assert.assertNotNull(" No table returned", table);
        Assert.assertTrue("GaiaTable not open - do you have the range test files", table.next());
    }

    @Test
    public void testLookup() throws Exception {

        createCopyOfDatafile("source_0.fit");

        FileStore fs = new FileStore();

        // An id known to exist in the copied source_0.fit.
        long id = Long.parseLong("39277000003");
        table = fs.lookup(Source.class, id);

        table.next();
        Assert.assertNotNull("nothing found ", table);
        // The row's id column must equal the id that was asked for.
        Assert.assertEquals("Ids do not match", id, table.getLong("id"));

    }

    /**
     * 
     * Test persist method using FITS then ASCII format
     * Uses new types setup in MultiArraySource
     * 
     * @throws Exception
     */
    @Test
    public void testMultiArrayPersist() throws Exception {

        // --- Saving in FITS, compare that the data is what we expect ---

        FileStore fsFit = new FileStore();

        // fill() populates every array type that compareMultiArraySource later checks.
        MultiArraySourceImpl multiArraySourceFit1 = new MultiArraySourceImpl();
        multiArraySourceFit1.fill();
        long id = 0L;
        multiArraySourceFit1.setId(id);
        // The file exists right after storeObject, with no commit call.
        fsFit.storeObject(multiArraySourceFit1);

        // getTempFileName resolves the name inside the temporary data location the store writes
        // to.
        String file1 = getTempFileName("multiarraysource_0.fit");
        Assert.assertTrue("Wrote file", new File(file1).exists());

        // Open Fits file again, and check the data
        GaiaTable gtFits = fsFit.lookup(MultiArraySource.class, id);
        // ObjectFactory builds an object from the table's current row, so next() has to run first.
        gtFits.next();
        ObjectFactory<MultiArraySource> facFits = new ObjectFactory<MultiArraySource>(MultiArraySource.class);
        MultiArraySource multiArraySourceFit2 = facFits.getObject(gtFits);

        // Check FITS
        compareMultiArraySource(multiArraySourceFit1, multiArraySourceFit2);

        // Closed before the format is switched for the ASCII half.
        gtFits.close();
        // The file is only removed when the JVM exits, so the FITS file remains on disk during the
        // ASCII half.
        new File(file1).deleteOnExit();

        // --- Saving in ASCII, compare that the data is what we expect ---

        // Setup properties to save ASCII
        PropertyLoader.setProperty(FORMAT_PROP, "ascii");

        // A separate store, created after the switch to ascii, performs the ASCII write.
        FileStore fsAscii = new FileStore();
        fsAscii.reset();

        MultiArraySourceImpl multiArraySourceAscii1 = new MultiArraySourceImpl();
        multiArraySourceAscii1.fill();
        multiArraySourceAscii1.setId(id);

        // Store data to disk
        fsAscii.storeObject(multiArraySourceAscii1);
        // Under ascii the same object is written with a .txt extension.
        String file2 = getTempFileName("multiarraysource_0.txt");
        Assert.assertTrue("Wrote file", new File(file2).exists());

        // Open the file again and check the data
        GaiaTable gtAscii = fsAscii.getFile(getTempDataLocation(), "multiarraysource_0");
        gtAscii.next();
        ObjectFactory<MultiArraySource> facAscii = new ObjectFactory<MultiArraySource>(MultiArraySource.class);
        MultiArraySource multiArraySourceAscii2 = facAscii.getObject(gtAscii);
        gtAscii.close();

        // Check ASCII
        compareMultiArraySource(multiArraySourceAscii1, multiArraySourceAscii2);

        // Delete the ASCII file on exit
        new File(file2).deleteOnExit();

    }

    @Test
    public void testPersist() throws Exception {

        // Supplies the Source row that is read, changed and stored again.
        createCopyOfDatafile("source_0.fit");
        FileStore fs = new FileStore();

        long id = Long.parseLong("39277000003");
        table = fs.lookup(Source.class, id);
        table.next();

        ObjectFactory<Source> fac = new ObjectFactory<Source>(Source.class);
        // The object is rebuilt from the row; only its solution id is changed before it is stored.
        Source s = fac.getObject(table);
        long newid = 100;
        s.setSolutionId(newid);
        // Make sure the solution id tracker knows about the new solution id
        GaiaFactory.getSolutionIdTracker().setSolutionId(Source.class, newid);

        // With solution id 100 the write goes to source_100.fit, so the copied source_0.fit is not
        // the file written.
        fs.storeObject(s);

        String file1 = getTempFileName("source_100.fit");
        Assert.assertTrue("Wrote file", new File(file1).exists());

        table.close();
        // After the write, a lookup must still find the same id.
        table = fs.lookup(Source.class, id);
        Assert.assertTrue("Read file", table.next());
        Assert.assertEquals("Read id ", id, table.getLong("id"));

        new File(file1).deleteOnExit();
    }

    @Test
    public void testTimeForTime() throws Exception {

        createCopyOfDatafile("astro1_geom_ac_large_0.fit");
        FileStore fs = new FileStore();
        Timer t = new Timer();
        // time grows by i*1000 on every pass, so the steps accumulate: after i=3 it is base+6000,
        // and after all 1000 passes it is base+499,500,000; every probe must still land inside an
        // interval.
        long time = 2865543760421348L;
        for (int i = 0; i < 1000; i++) {
            time += i * 1000;
            // Each timed span covers the forTime call plus the first next(), not the assertions.
            t.start();
            table = fs.forTime(Astro1GeomACLargeCalUnit.class, time);
            table.next();
            t.stop();

            Assert.assertNotNull("nothing found ", table);
            long st = table.getLong("start_time");
            Assert.assertTrue(" time is not greater than start  start:" + st + " time:" + time, time >= st);

            long end = table.getLong("end_time");
            Assert.assertTrue(" time is not less than end  " + end, time <= end);
            table.close();
        }

        // The timing statistics are only printed, never asserted.
        System.err.print(" fortime stats " + t.stats());

    }

    @Test
    public void testSearch() throws Exception {

        // Must stay equal to the loop's literal 100, which is the number of objects added.
        int rowsToStore = 100;
        FileStore fs = new FileStore();

        //Set up an table to search within (using AstroElementary)
        for (int i = 0; i < 100; i++) {
            AstroElementaryImpl xm = new AstroElementaryImpl();
            xm.fillValues();
            // Objects are added to the store and then written together by the commit below.
            fs.addObject(xm);
        }
        fs.commit();

        //Perform the search
        table = fs.search(AstroElementary.class, null);
        // Searching with null returns every row; getNumRows counts them without iterating.
        int rowCount = table.getNumRows();
        Assert.assertEquals("The number of rows read from the file was now as expected", rowsToStore, rowCount);

    }

    @Test
    public void testSearchAfterSecondCommit() throws Exception {
        // 5 objects, then 2 appended to the file the first commit wrote: all 7 are found
        FileStore fs = new FileStore();
        // The first commit at i == 4 writes five objects, and the final commit appends the
        // remaining two.
        for (int i = 0; i < 7; i++) {
            AstroElementaryImpl xm = new AstroElementaryImpl();
            xm.fillValues();
            fs.addObject(xm);
            if (i == 4) {
                fs.commit();
            }
        }
        fs.commit();
        table = fs.search(AstroElementary.class, null);
        Assert.assertEquals("Rows of both commits", 7, table.getNumRows());
    }

    @Test
    public void testPersistUnsetArrays() throws Exception {
        // The arrays of the objects are left unset: they are written empty with the types of the
        // fields, and read back when the second commit appends to the file
        FileStore fs = new FileStore();
        // Cleared here because setUp truncates only the AstroElementary file.
        fs.truncate(BSplineFittedAttitudeData.class);
        for (int i = 0; i < 2; i++) {
            // One object per commit, so the second pass has to append to an existing file.
            fs.addObject(new BSplineFittedAttitudeDataImpl());
            fs.commit();
        }
        table = fs.search(BSplineFittedAttitudeData.class, null);
        Assert.assertEquals("Rows of both commits", 2, table.getNumRows());
    }

    @Test
    public void testPersistStringsAndBoolean() throws Exception {
        // String and boolean columns read back, so the second commit appends to the first one's rows
        FileStore fs = new FileStore();
        // Cleared for the same reason as in testPersistUnsetArrays.
        fs.truncate(GsConfigParam.class);
        for (int i = 0; i < 7; i++) {
            // For i = 6 the expected read-back is name "name6", an empty value, description "param
            // 6" and true, since 6 is even.
            fs.addObject(new GsConfigParamImpl(0, i, i, i, i % 2 == 0, "name" + i, "", "param " + i));
            if (i == 4) {
                fs.commit();
            }
        }
        fs.commit();
        table = fs.search(GsConfigParam.class, null);
        Assert.assertEquals("Rows of both commits", 7, table.getNumRows());
        table.close();
        // Looking up 6 must reach the last object written, the one the second commit appended.
        table = fs.lookup(GsConfigParam.class, 6);
        Assert.assertTrue(table.next());
        GsConfigParam p = new ObjectFactory<GsConfigParam>(GsConfigParam.class).getObject(table);
        // The empty value shows up as nothing between two separators, which checks that an empty
        // string survives the round trip.
        Assert.assertEquals("name6||param 6|true", p.getName() + "|" + p.getValue() + "|" + p.getDescription() + "|" + p.getEnabled());
    }

    @Test
    public void testPersistVariableLengthArrays() throws Exception {
        // Knot arrays of differing lengths are written as variable-length columns (1PK), read
        // back when the second commit appends to the file
        long[] knots = {1, 2, 3, 4, 5, 6};
        FileStore fs = new FileStore();
        fs.truncate(BSplineFittedAttitudeData.class);
        for (int i = 0; i < 7; i++) {
            BSplineFittedAttitudeDataImpl o = new BSplineFittedAttitudeDataImpl();
            // Lengths run from 0 to 6, so the first row has an empty knot array and the last has
            // all six knots.
            o.setKnotTimes(Arrays.copyOf(knots, i));
            // Start times 0 to 6 put all seven rows inside the range queried below.
            o.setStartTime(i);
            fs.addObject(o);
            if (i == 4) {
                fs.commit();
            }
        }
        fs.commit();
        // The range 0 to 6 spans rows from both commits.
        table = fs.getRange(BSplineFittedAttitudeData.class, 0L, 6L);
        Assert.assertEquals("Rows of both commits", 7, table.getNumRows());
        ObjectFactory<BSplineFittedAttitudeData> fac = new ObjectFactory<BSplineFittedAttitudeData>(BSplineFittedAttitudeData.class);
        // Assumes the rows come back in the order they were written: row i must hold the first i
        // knots.
        for (int i = 0; table.next(); i++) {
            Assert.assertArrayEquals(Arrays.copyOf(knots, i), fac.getObject(table).getKnotTimes());
        }
    }

    @Test
    public void testTruncate() throws Exception {

        int rowsToStore = 100;
        FileStore fs = new FileStore();

        //Set up an table to search within (using AstroElementary)
        for (int i = 0; i < 100; i++) {
            AstroElementaryImpl xm = new AstroElementaryImpl();
            xm.fillValues();
            fs.addObject(xm);
        }
        fs.commit();

        //Perform the search
        table = fs.search(AstroElementary.class, null);
        int rowCount = table.getNumRows();
        // Closed before truncate removes the file.
        table.close();
        Assert.assertEquals("The number of rows read from the file was now as expected", rowsToStore, rowCount);

        // After truncation, search throws "Cannot find file" instead of returning zero rows.
        fs.truncate(AstroElementary.class);

        try {
            table = fs.search(AstroElementary.class, null);
            Assert.fail("Expected: GaiaDataAccessException");
        } catch (GaiaDataAccessException ex) {
            Assert.assertTrue(ex.getMessage().contains("Cannot find file"));
        }
    }

    @Test
    public void testSetReadFile() throws Exception {

        // createCopyOfDatafile returns the copied file; its name, "source_0.fit", has length 12,
        // so the substring(0, 8) below gives "source_0".
        File theFile = createCopyOfDatafile("source_0.fit");
        int len = theFile.getName().length();
        FileStore fs = new FileStore();

        long id = Long.parseLong("39277000003");
        //set read file to non existent file
        fs.setReadFileName(Source.class, "NOFILE");
        // A missing read file may show up as a GaiaDataAccessException from lookup, which this
        // test accepts.
        try {
            table = fs.lookup(Source.class, id);
            table.next();
            Assert.assertNull("nothing should befound ", table);
        } catch (GaiaDataAccessException e) {
            // the read file does not exist
        }
        //set read file to source_0.fit
        fs.setReadFileName(Source.class, theFile.getName().substring(0, len - 4));
        // With the read file set back to the copied file, the id lookup must succeed.
        table = fs.lookup(Source.class, id);
        table.next();

        Assert.assertNotNull("nothing found ", table);
        Assert.assertEquals("Ids do not match", id, table.getLong("id"));
    }

}
