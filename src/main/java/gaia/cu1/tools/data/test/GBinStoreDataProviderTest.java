package gaia.cu1.tools.data.test;

import gaia.cu1.mdb.cu1.timetransformations.dm.EphemerisData;
import gaia.cu1.mdb.cu1.timetransformations.dmimpl.EphemerisDataImpl;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinWriter;
import gaia.cu1.tools.data.GBinStoreDataProvider;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Test;

/**
 * Test {@link GBinStoreDataProvider}.
 * 
 */
public class GBinStoreDataProviderTest extends GaiaJunit4TestCase {

    /*
     * root directory for test related files CAUTION: The directory is deleted
     * after the tests!!
     */
    public static final String ROOT_DIR = "temp/test/ephem";

    /**
     * Cleanup afterwards.
     * 
     * @throws IOException
     *             if files cant be deleted
     */
    @AfterClass
    public static void tearDownAfterClass() throws IOException {
        // Deletes ROOT_DIR and everything under it once all tests have run. deleteQuietly ignores
        // any deletion errors.
        File file = new File(ROOT_DIR);
        if (file.exists()) {
            FileUtils.deleteQuietly(file);
        }
    }

    /**
     * Test with incorrect location.
     * 
     * @throws Exception
     *             if test fails
     */
    @Test
    public void testIncorrectLocation() throws Exception {
        String location = "this-location-doesnt-exist";

        GBinStoreDataProvider provider = new GBinStoreDataProvider("this-location-doesnt-exist");

        // Passes as long as loadData does not throw for a directory that does not exist. The
        // result is not checked.
        provider.loadData(EphemerisData.class);
    }

    /**
     * The file name is correct: loading is expected to succeed.
     * 
     * @throws Exception
     *             if the test fails
     */
    @Test
    public void testTimeEphemCorrectFileName() throws Exception {
        // Each test uses its own subdirectory and solution id. If two tests shared a directory,
        // the provider would see both files and the size-1 assertion would fail.
        String location = "timeEphem";
        String outFile = "EphemerisData_0001_0000.gbin";
        long solutionId = 1234;

        processTimeEphem(location, outFile, solutionId);

    }

    /**
     * The file name does not have the expected prefix.
     * 
     * @throws Exception
     *             if the test fails
     */
    @Test
    public void testTimeEphemInCorrectFileName() throws Exception {

        // Even without the usual prefix, the file is still expected to load as exactly one record,
        // because processTimeEphem asserts this.
        String location = "timeEphem2";
        String outFile = "NotCorrectPrefix.gbin";
        long solutionId = 1235;

        processTimeEphem(location, outFile, solutionId);
    }

    /**
     * Read from a {@link gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.EphemerisData} file
     * 
     * @throws Exception
     *             if the test fails
     */
    @Test
    public void testSpatialEphem() throws Exception {
        // Uses the auxdata EphemerisData type, not the timetransformations one imported at the
        // top.
        String location = "spatialEphem";
        String outFile = "SpatialEphem_0001_0000.gbin";
        long solutionId = 1236;

        processSpatialEphem(location, outFile, solutionId);
    }

    /**
     * Test reading from a {@link EphemerisData} using
     * {@link GBinStoreDataProvider}.
     * 
     * @param subdir
     *            sub directory for test files
     * @param outFile
     *            output file where to write the gbin to
     * @param solutionId
     *            solution id to set for testing
     * @throws GaiaDataAccessException
     *             if writing or reading fails
     * @throws GaiaException
     *             if writing or reading fails
     */
    private void processTimeEphem(String subdir, String outFile, long solutionId)
            throws GaiaException, GaiaDataAccessException {
        // The solution id is the only field set, and the only one compared after the round trip.
        EphemerisData timeEphemerisData = new EphemerisDataImpl();
        timeEphemerisData.setSolutionId(solutionId);

        List<EphemerisData> contents = new ArrayList<EphemerisData>();

        // The provider is given the directory, not the file. It has to find the file inside that
        // directory on its own.
        String location = ROOT_DIR + File.separator + subdir;
        writeToGbin(timeEphemerisData, location + File.separator + outFile, contents);

        GBinStoreDataProvider provider = new GBinStoreDataProvider(location);
        Collection<EphemerisData> data = provider.loadData(EphemerisData.class);

        Assert.assertEquals(1, data.size());
        EphemerisData timeEphemerisDataOut = data.iterator().next();
        Assert.assertEquals(timeEphemerisData.getSolutionId(), timeEphemerisDataOut.getSolutionId());
    }

    /**
     * Test reading from a {@link gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.EphemerisData} file.
     * 
     * @param subdir
     *            sub directory for test files
     * @param outFile
     *            output file where to write the gbin to
     * @param solutionId
     *            solution id to set for testing
     * @throws GaiaDataAccessException
     *             if writing or reading fails
     * @throws GaiaException
     *             if writing or reading fails
     */
    private void processSpatialEphem(String subdir, String outFile, long solutionId)
            throws GaiaException, GaiaDataAccessException {
        // Fully qualified because the imported EphemerisData has the same simple name.
        gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.EphemerisData spatialEphemerisData = new gaia.cu1.mdb.cu1.auxdata.ephemeris.dmimpl.EphemerisDataImpl();
        spatialEphemerisData.setSolutionId(solutionId);

        List<gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.EphemerisData> contents = new ArrayList<gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.EphemerisData>();

        String location = ROOT_DIR + File.separator + subdir;
        writeToGbin(spatialEphemerisData, location + File.separator + outFile, contents);

        GBinStoreDataProvider provider = new GBinStoreDataProvider(location);
        Collection<gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.EphemerisData> data = provider
                .loadData(gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.EphemerisData.class);

        Assert.assertEquals(1, data.size());
        gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.EphemerisData timeEphemerisDataOut = data.iterator().next();
        Assert.assertEquals(spatialEphemerisData.getSolutionId(), timeEphemerisDataOut
                .getSolutionId());
    }

    /**
     * Write one {@link GaiaRoot} to an gbin.
     * 
     * @param <T>
     *            type of {@link GaiaRoot} to write
     * @param data
     *            data to write
     * @param outFile
     *            output file
     * @param contents
     *            empty container for the data to write
     * @throws GaiaException
     *             on invalid temp file
     * @throws GaiaDataAccessException
     *             on write errors
     */
    private <T extends GaiaRoot> void writeToGbin(final T data, final String outFile,
            final List<T> contents) throws GaiaException, GaiaDataAccessException {
        // contents must be empty on entry so the file holds exactly the one record the callers
        // then expect to read back.
        GbinWriter writer = GbinFactory.getGbinWriter();
        contents.add(data);
        File file = new File(outFile);
        // Creates ROOT_DIR and the subdirectory on first use. outFile always has a directory part
        // here, so getParentFile is not null.
        file.getParentFile().mkdirs();
        writer.writeToFile(file, contents, false);

    }
}
