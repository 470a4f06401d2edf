/*
 * Checks that BasicTimeTransformations picks up changed ephemeris data once the GaiaFactory cache
 * is cleared. The active test builds a temporary GBin store and points the generic data provider
 * at it through PropertyLoader. It computes TCB to TCG at Gaia, swaps the spacecraft ephemeris
 * file for a different one, clears the EphemerisProvider entry and requires a different result.
 * The ignored test does the same by switching the store location between two data directories and
 * clearing every factory entry. Properties and the clear call are set before each transformation
 * call, so each result reflects the store as it stands at that point.
 */
package gaia.cu1.tools.time.trafos.test;

import gaia.cu1.tools.astro.ephemeris.EphemerisProvider;
import gaia.cu1.tools.time.PhysicalTime;
import gaia.cu1.tools.time.trafos.BasicTimeTransformations;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.junit.Assert;
import org.junit.Ignore;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tests reload of static fields in the BasicTimeTransformations class due to changes
 * in the Gaia Metadata database. Thereby, the static fields are recreated after a
 * <code>GaiaFactory.clear()</code>.
 */

public class BasicTimeTransformationsReloadTest extends GaiaJunit4TestCase {

    /** class logger */
    private static Logger logger = LoggerFactory
            .getLogger(BasicTimeTransformationsReloadTest.class);

    @Test
    public void testReloadClearEphemOnly() throws Exception {

        // The path is relative to the working directory; it is wiped first so files left by an
        // earlier run cannot end up in the store.
        String ephemDir = "temp/test/BasicTimeTransformationsReloadTest/ephem";

        // clean start
        FileUtils.deleteDirectory(new File(ephemDir));
        PropertyLoader.load();
        PropertyLoader.load("gaiatest.properties", true);
        // The provider class and store location are set after both loads, so the loaded property
        // files cannot replace them.
        PropertyLoader.setProperty("gaia.cu1.tools.data.GenericDataProvider",
                "gaia.cu1.tools.data.GBinStoreDataProvider");
        PropertyLoader.setProperty(
                "gaia.cu1.tools.data.GBinStoreDataProvider.storeLocation",
                ephemDir);

        File f = new File(ephemDir);
        f.mkdirs();
        // These three files stay in the store for both computations, so only the spacecraft
        // ephemeris differs between t1 and t2.
        copyFile("data/MdbTestDataGaiaEphemerisv1/mdb/cu1/auxdata/ephemeris/SsoEphemeris_INPOP06e_0001_0000.gbin",
                ephemDir);
        copyFile("data/MdbTestDataGaiaEphemerisv1/mdb/cu1/timetransformations/TimeEphemerisData_INPOP10e_0001_0000.gbin",
                ephemDir);
        copyFile("data/MdbTestDataGaiaEphemerisv1/mdb/cu1/timetransformations/LowAccuracyTimeTrafoData_0080_0000.gbin",
                ephemDir);
        String scEphemV1 = "data/MdbTestDataGaiaEphemerisv1/mdb/cu1/auxdata/ephemeris/SpacecraftEphemeris_OldGaiaFits001_0000_0000.gbin";
        copyFile(scEphemV1, ephemDir);
        // Clearing only the EphemerisProvider entry makes the next call build the provider again
        // from the files now in the store.
        GaiaFactory.clear(EphemerisProvider.class);
        // Time 0 ns at the reference epoch is also used for t2, so any difference between the two
        // results can only come from the swapped ephemeris file.
        long t1 = BasicTimeTransformations.TCB2TCGAtGaia(0L,
                PhysicalTime.JD_REF_EPOCH);
        logger.info("t1=" + t1);

        // delete scEphemV1 from the store
        new File(ephemDir + File.separator + new File(scEphemV1).getName())
                .delete();
        // To test the dynamic reload we switch from SpacecraftEphemerisVersion1 to
        // SpacecraftEphemerisVersion2
        copyFile("data/MdbTestDataGaiaEphemerisv2/mdb/cu1/auxdata/ephemeris/SpacecraftEphemeris_OldGaiaFits002_0000_0000.gbin",
                ephemDir);
        // Without this second clear, the provider built from the first file could be reused and t2
        // could equal t1.
        GaiaFactory.clear(EphemerisProvider.class);
        long t2 = BasicTimeTransformations.TCB2TCGAtGaia(0L,
                PhysicalTime.JD_REF_EPOCH);
        logger.info("t2=" + t2);
        Assert.assertNotEquals(t1, t2);
    }
    
    /**
     * The copy keeps the source file name, which the deletion step relies on to find the old
     * spacecraft ephemeris in the store.
     */
    private void copyFile(String src, String ephemDir) throws IOException {
        FileUtils
                .copyFileToDirectory(new File(src), new File(ephemDir));
    }
    
    @Ignore
    @Test
    public void testReloadClearAll() throws Exception {
        // clean start
        PropertyLoader.load();
        PropertyLoader.load("gaiatest.properties", true);
        PropertyLoader.setProperty("gaia.cu1.tools.data.GenericDataProvider",
                "gaia.cu1.tools.data.GBinStoreDataProvider");
        PropertyLoader
                .setProperty(
                        "gaia.cu1.tools.data.GBinStoreDataProvider.storeLocation",
                        "data/MdbTestDataGaiaEphemerisv1");
        // Here every factory entry is dropped, not just the ephemeris provider, so all cached data
        // is rebuilt from the new store location.
        GaiaFactory.clearAll();
        long t1 = BasicTimeTransformations.TCB2TCGAtGaia(0L,
                PhysicalTime.JD_REF_EPOCH);
        logger.info("t1=" + t1);
        // To test the dynamic reload we switch from testdata Version1 to Version2
        PropertyLoader
                .setProperty(
                        "gaia.cu1.tools.data.GBinStoreDataProvider.storeLocation",
                        "data/MdbTestDataGaiaEphemerisv2");
        GaiaFactory.clearAll();
        long t2 = BasicTimeTransformations.TCB2TCGAtGaia(0L,
                PhysicalTime.JD_REF_EPOCH);
        logger.info("t2=" + t2);
        Assert.assertNotEquals(t1, t2);
    }
}
