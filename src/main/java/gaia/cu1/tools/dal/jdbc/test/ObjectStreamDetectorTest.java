package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.TcbTcg;
import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.EphemerisData;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.JdbcStoreSettings;
import gaia.cu1.tools.dal.jdbc.ObjectStreamDetector;
import gaia.cu1.tools.dal.jdbc.ObjectStreamDetector.StreamType;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tests for class {@link ObjectStreamDetector} which detects different types of
 * object serialization in streams.
 */
public class ObjectStreamDetectorTest extends GaiaJunit4TestCase {

    /** Logger. */
    private static final Logger logger = LoggerFactory
            .getLogger(ObjectStreamDetectorTest.class);

    /** Database under test. */
    private TestDatabase testDatabase;

    /** A store to use. */
    private JdbcStore jdbcStore;

    /**
     * Compression is on and the old framework is used, so a plain Compressed stream is expected.
     */
    @Test
    public void compressedAndSerializedClassDescriptors() throws Exception {

        int compress = 5;
        boolean serializeClassDesc = true;
        boolean useOldSerialization = true;
        StreamType expectedStreamType = StreamType.Compressed;

        runTest(compress, serializeClassDesc, useOldSerialization,
                expectedStreamType, TcbTcg.class);

    }

    @Test
    public void compressedAndDalSerializedClassDescriptors() throws Exception {

        int compress = 5;
        boolean serializeClassDesc = true;
        boolean useOldSerialization = false;
        // These are the same settings as the test above except for the new framework, which gives
        // a deflated DAL stream instead.
        StreamType expectedStreamType = StreamType.DalSerializationDeflated;

        runTest(compress, serializeClassDesc, useOldSerialization,
                expectedStreamType, TcbTcg.class);

    }

    @Test
    public void compressedAndNoClassDescriptors() throws Exception {

        int compress = 5;
        boolean serializeClassDesc = false;
        boolean useOldSerialization = true;
        StreamType expectedStreamType = StreamType.Compressed;
        // This now produces a compressed stream even when the
        // NonSerializedDescriptors was expected.

        runTest(compress, serializeClassDesc, useOldSerialization,
                expectedStreamType, TcbTcg.class);
    }

    @Test
    public void serializedDescriptorsDeflated() throws Exception {

        int compress = 5;
        boolean serializeClassDesc = true;
        boolean useOldSerialization = false;
        StreamType expectedStreamType = StreamType.SerializedDescriptorsDeflated;

        // The flags are the same as in compressedAndDalSerializedClassDescriptors and only the
        // class differs, so the expected type depends on the class written as well as on the
        // settings.
        runTest(compress, serializeClassDesc, useOldSerialization,
                expectedStreamType, EphemerisData.class);
    }

    @Test
    public void dalSerialized() throws Exception {
        int compress = 0;
        boolean serializeClassDesc = true;
        boolean useOldSerialization = false;
        StreamType expectedStreamType = StreamType.DalSerialization;

        runTest(compress, serializeClassDesc, useOldSerialization,
                expectedStreamType, TcbTcg.class);

    }

    @Test
    public void serializedClassDescriptorsNewSerialization() throws Exception {

        int compress = 0;
        boolean serializeClassDesc = true;
        boolean useOldSerialization = true;
        StreamType expectedStreamType = StreamType.SerializedDescriptors;

        // The flags are the same as in serializedClassDescriptors, but EphemerisData is written
        // instead of TcbTcg.
        runTest(compress, serializeClassDesc, useOldSerialization,
                expectedStreamType, EphemerisData.class);
    }

    @Test
    public void serializedClassDescriptors() throws Exception {

        int compress = 0;
        boolean serializeClassDesc = true;
        boolean useOldSerialization = true;
        StreamType expectedStreamType = StreamType.SerializedDescriptors;

        runTest(compress, serializeClassDesc, useOldSerialization,
                expectedStreamType, TcbTcg.class);
    }

    @Test
    public void nonSerializedClassDescriptors() throws Exception {

        int compress = 0;
        boolean serializeClassDesc = false;
        boolean useOldSerialization = true;
        // NonSerializedDescriptors is expected only when compression is off and descriptors are
        // not serialized.
        StreamType expectedStreamType = StreamType.NonSerializedDescriptors;

        runTest(compress, serializeClassDesc, useOldSerialization,
                expectedStreamType, TcbTcg.class);
    }

    /**
     * Set up database test.
     */
    @Before
    public void setup() throws IOException, GaiaException {
        testDatabase = TestDatabase.temporaryDatabase();
    }

    /**
     * Clean up things.
     */
    @After
    public void cleanup() throws GaiaException {
        // The store is committed, reset, closed and shut down before the database it uses is
        // disposed.
        jdbcStore.commit();
        jdbcStore.reset();
        jdbcStore.close();
        jdbcStore.shutdown();
        testDatabase.dispose();

    }

    /**
     * Runs test with given parameters
     * 
     * @param compressLevel
     *            Compression level to use
     * @param serializeClsDesc
     *            Flag to enable/disable serialization of class descriptors
     * @param useOldSerialization
     *            Flag to enable/disable the old serialization framework
     * @param expectedStreamType
     *            Expected type of stream
     * @param clazz
     *            Class to run the test for
     * @throws Exception
     *             if test fails
     */
    private <E extends GaiaRoot> void runTest(int compressLevel,
            boolean serializeClsDesc, boolean useOldSerialization,
            StreamType expectedStreamType, Class<E> clazz) throws Exception {
        logger.debug("Writing data with compressLevel=" + compressLevel
                + ", serializeClsDesc=" + serializeClsDesc);

        // All settings are set before the store is obtained below, so the store is created under
        // them.
        PropertyLoader.setProperty("gaia.cu1.tools.dal.Store.compressLevel",
                Integer.toString(compressLevel));
        PropertyLoader.setProperty(
                "gaia.cu1.tools.dal.Store.serializeClsDesc",
                Boolean.toString(serializeClsDesc));
        // The per-class compression key gets the same level, so it cannot differ from the
        // store-wide one in this run.
        PropertyLoader.setProperty(clazz.getName() + ".compressLevel",
                Integer.toString(compressLevel));
        PropertyLoader
                .setProperty(JdbcStoreSettings.useOldSerializationFrameworkKey,
                        Boolean.toString(useOldSerialization));

        jdbcStore = testDatabase.jdbcStore();

        // Dropping any earlier table leaves exactly one row after the add below, and the raw
        // SELECT relies on that.
        if (jdbcStore.hasTable(clazz))
            jdbcStore.dropTable(clazz);

        jdbcStore.createTableIfMissing(clazz);

        // create random object
        ObjectFactory<E> oFactory = new ObjectFactory<E>(clazz);
        E t = oFactory.getObject();
        t.fillWithRandomValues();
        String testField;
        // For TcbTcg, field t is set to a 6 x 2 double array, so the inspected column holds a
        // serialized array value.
        if (TcbTcg.class.equals(clazz)) {
            ((TcbTcg) t).setT(new double[][] { { 0.1234, 0.5678 },
                    { 0.9876, 0.5432 }, { 0.9876, 0.5432 }, { 0.9876, 0.5432 },
                    { 0.9876, 0.5432 }, { 0.9876, 0.5432 } });
            testField = "t";
        } else {
            testField = "position"; // This simply *seems* to be a field which
                                    // has a customObject in some cases, i.e.
                                    // where the field type is an array
        }

        // store it
        jdbcStore.addObject(t);
        jdbcStore.commit();

        // check it
        GaiaTable gt = jdbcStore.load(clazz);

        // Reading every row back checks that the stored value can be deserialized before its raw
        // bytes are inspected.
        try {
            while (gt.next()) {
                oFactory.getObject(gt);
            }
        } finally {
            gt.close();
        }

        // read raw bytes from the database

        // to determine this correctly for all cases we would need to inspect
        // all tables etc. Here we select a field that we know is written with a
        // variety.

        Connection conn = jdbcStore.getConnection();
        // Column and table names come from the persistence mapping rather than from the field name
        // directly.
        String sql = String.format("SELECT %s FROM %s",
                GaiaRootPersistanceManager.getMappedColumnName(clazz, testField),
                jdbcStore.getTableName(clazz));
        PreparedStatement p = conn.prepareStatement(sql);

        // the ResultSet is not closed here, closing the statement releases it
        byte[] bytes;
        try {
            ResultSet rs = p.executeQuery();
            // Only the first row is read, because the table holds just the one object added above.
            rs.next();
            bytes = rs.getBytes(1);
        } finally {
            p.close();
        }

        logger.debug("Read bytes are: " + getHex(bytes));

        // check stream type
        StreamType detectedType = ObjectStreamDetector.getStreamType(bytes);

        logger.debug("Detected type: " + detectedType);
        Assert.assertEquals("Detected type is not what was expected",
                expectedStreamType, detectedType);
    }

    /** Hexadecimal digits */
    final static String HEXES = "0123456789ABCDEF";

    /**
     * Returns string representation of given byte array
     * 
     * @param raw
     *            Byte array to display
     * @return String representation of byte array
     */
    public static String getHex(byte[] raw) {
        // Null input gives null, and an empty array gives an empty string.
        if (raw == null) {
            return null;
        }

        // Each byte takes three characters: two hex digits and a space.
        final StringBuilder hex = new StringBuilder(3 * raw.length);

        for (final byte b : raw) {

            // Masking before shifting keeps negative bytes in range. For example, byte -84 (0xAC)
            // gives 0xA0 >> 4 = 10, which is 'A', and 0x0C = 12, which is 'C', so the output is
            // "AC ".
            hex.append(HEXES.charAt((b & 0xF0) >> 4))
                    .append(HEXES.charAt((b & 0x0F))).append(' ');
        }

        return hex.toString();
    }

}
