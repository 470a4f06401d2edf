package gaia.cu1.tools.dal.jdbc.serialize.test;

import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;
import gaia.cu1.mdb.cu3.idt.raw.dm.SpectroObservation;
import gaia.cu1.mdb.cu3.idt.raw.dmimpl.SpectroObservationImpl;
import gaia.cu1.tools.dal.jdbc.serialize.DalSerialization;
import gaia.cu1.tools.dal.jdbc.serialize.DefaultTypeMap;
import gaia.cu1.tools.dal.jdbc.serialize.TypeMap;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipException;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.hamcrest.CoreMatchers;
import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A test for the serializer code.
 *
 */
public class DalSerializationTest extends GaiaJunit4TestCase {

    /** The slf4j logger for this class. */
    private static final Logger logger = LoggerFactory.getLogger(DalSerializationTest.class);

    /**
     * Tests DAL serialization for test DAL objects
     *
     * @throws Exception If something fails
     */
    @Test
    public void testDalSerializable() throws Exception {

        // The array is filled randomly and level 0 means no compression, so this checks only the
        // round trip, not the output size.
        Object myArray = new TestArrayGenerator().generateArray(
                TestArrayGenerator.randomRectangularArray(double.class, new int[] { 4, 7 }, TestArrayGenerator.NO_CHANGES));

        testThereAndBack(myArray, 0);

    }

    /**
     * Tests DAL serialization of arrays whose first row (or first block) is empty
     *
     * @throws Exception If something fails
     */
    @Test
    public void testEmptyInnerDimension() throws Exception {
        testThereAndBack(new int[2][0][3], 0);
        testThereAndBack(new double[2][1][0][3], 0);
    }

    /**
     * Tests DAL serialization for test DAL objects, making sure that compression
     * does actually work for the data!
     *
     * @throws Exception If something fails
     */
    @Test
    public void testDalSerializableCompressed() throws Exception {

        // FixedFiller replaces the random data here because testThereAndBack, at any level but 0,
        // asserts that the output is under half the uncompressed size, which random doubles would
        // not reach.
        TestArrayGenerator.TestArraySpecification tas = TestArrayGenerator.rectangularArray(double.class, new int[] { 4, 7 },
                TestArrayGenerator.NO_CHANGES, new TestArrayGenerator.FixedFiller());
        Object myArray = new TestArrayGenerator().generateArray(tas);
        testThereAndBack(myArray, 9);

    }

    /**
     * Tests Java to-Java default serialization for our test data object
     *
     * @throws IOException If something fails
     */
    @Test
    public void testNotDalSerializable() throws IOException {
        SpectroObservation so = new SpectroObservationImpl();
        so.fillWithRandomValues();
        testThereAndBack(so, 0);

    }

    /**
     * Tests Java-to-Java serialization for our test data object
     *
     * @throws IOException If something fails
     * @throws ClassNotFoundException when data is deserialized
     * @throws IllegalAccessException when data is deserialized
     * @throws InstantiationException when data is deserialized
     */
    @Test
    public void testNotDalSerializableCompressed() throws IOException, InstantiationException, IllegalAccessException, ClassNotFoundException {
        // One 1000-element int specification is shared by all three sample arrays below; each call
        // to generateArray makes a separate array.
        TestArrayGenerator.TestArraySpecification tas = TestArrayGenerator.rectangularArray(int.class, new int[] { 1000 },
                TestArrayGenerator.NO_CHANGES, new TestArrayGenerator.FixedFiller());

        SpectroObservation so = new SpectroObservationImpl();
        so.fillWithRandomValues();    // Now all the fields should be non-null...

        // But they are random, so deflater will not do much, so we fill them with sequential ints
        so.setRvs1Samples((int[])(new TestArrayGenerator().generateArray(tas)));
        so.setRvs2Samples((int[])(new TestArrayGenerator().generateArray(tas)));
        so.setRvs3Samples((int[])(new TestArrayGenerator().generateArray(tas)));

        // Level 9 turns on the size checks in testThereAndBack, so the replaced sample arrays must
        // stay compressible for this to pass.
        testThereAndBack(so, 9);

    }

    /**
     * Tries to de-serialize no bytes
     *
     * @throws IOException if an I/O problem arises
     */
    @Test
    public void testNoBytes() throws IOException {
        byte[] bytes = new byte[0];
        try {
            new DalSerialization(DefaultTypeMap.defaultTypeMap()).deserializeObject(bytes);
            Assert.fail("Exception expected");
        } catch (IOException e) {
            Assert.assertThat(e.getMessage(), CoreMatchers.containsString("No data"));
        }
    }

    /**
     * Tries to de-serialize one 'bad' (unknown type) byte
     *
     * @throws IOException if an I/O problem arises
     */
    @Test
    public void testBadBytes() throws IOException {
        // A single zero byte is enough data to get past the "No data" check, so the failure comes
        // from the header byte being unrecognised.
        byte[] bytes = new byte[] { 0 };
        try {
            new DalSerialization(DefaultTypeMap.defaultTypeMap()).deserializeObject(bytes);
            Assert.fail("Exception expected");
        } catch (IOException e) {
            Assert.assertThat(e.getMessage(), CoreMatchers.containsString("Bad header byte"));
        }
    }

    /**
     * Tries to serialize null
     *
     * @throws IOException if an I/O problem arises
     */
    @Test
    public void testNull() throws IOException {
        try {
            // A null object is rejected with a NullPointerException carrying a message, not with
            // an IOException.
            new DalSerialization(DefaultTypeMap.defaultTypeMap()).serializeObject(null);
            Assert.fail("Exception expected");
        } catch (NullPointerException e) {
            Assert.assertThat(e.getMessage(), CoreMatchers.containsString("Will not serialize a null object!"));
        }
    }

    /**
     * Tests that the way we encode the 'compressed' setting in the first byte doesn't break if an *uncompressed*
     * object is passed to deSerializer.deserializeObject!
     *
     * @throws IOException if an I/O problem arises
     */
    @Test
    public void testUncompressed() throws IOException {
        DalSerialization dSer = new DalSerialization(DefaultTypeMap.defaultTypeMap());
        // Serialized with the default level, this checks that the compression flag held in the
        // header byte reads back as "uncompressed".
        GaiaTime gt = new GaiaTime(TimeScale.TCB, 100L);
        byte[] bytes = dSer.serializeObject(gt);
        Object output = dSer.deserializeObject(bytes);
        Assert.assertThat(output, CoreMatchers.instanceOf(GaiaTime.class));
    }

    /**
     * Tests a compressed, non-Java DAL object.
     *
     * @throws IOException if simulation fails
     */
    @Test
    public void testBadCompressedDalType() throws IOException {
        // A 10x10 int array at level 9 gives a compressed body whose final bytes belong to the
        // zlib trailer.
        byte[] bytes = new DalSerialization(DefaultTypeMap.defaultTypeMap()).serializeObject(new int[10][10], 9);
        // The last byte of a zlib stream is part of its Adler-32 checksum, so zeroing it makes
        // inflation fail with "incorrect data check" rather than giving wrong data.
        bytes[bytes.length - 1] = (byte)(0);    // Horrible compression mangler
        try {
            new DalSerialization(DefaultTypeMap.defaultTypeMap()).deserializeObject(bytes);
            new DalSerialization(DefaultTypeMap.defaultTypeMap()).deserializeObject(bytes);
            Assert.fail("Exception expected");
        } catch (ZipException e) {
            Assert.assertThat(e.getMessage(), CoreMatchers.containsString("incorrect data check"));
        }
    }

    /**
     * Tests a *Java* object that has gone bad!
     *
     * @throws IOException if simulation fails
     */
    @Test
    public void testBadCompressedJava() throws IOException {
        // A compressed Java-type payload is built by hand: one header byte, then a zlib stream of
        // four zero bytes.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(73); // Marks that this is Java!!
        DeflaterOutputStream dos = new DeflaterOutputStream(baos);
        dos.write(new byte[4]);
        // Closing finishes the deflater and writes its trailer; reading baos before this would
        // give a truncated stream.
        dos.close();
        byte[] bytes = baos.toByteArray();
        try {
            // The body inflates without error, but four zero bytes lack the Java serialization
            // stream header, so ObjectInputStream raises StreamCorruptedException.
            new DalSerialization(DefaultTypeMap.defaultTypeMap()).deserializeObject(bytes);
            Assert.fail("Exception expected");
        } catch (StreamCorruptedException e) {
            Assert.assertThat(e.getMessage(), CoreMatchers.containsString("invalid stream header"));
        }
    }


    /**
     * Takes a test object and makes sure we can serialize and then de-serialize it, outputting relevant test messages
     * to the test console
     *
     * @param sampleObject The sample object to serialize and de-serialize
     * @param compression The compression level
     * @throws IOException If serialization or de-serialization fails
     */
    public void testThereAndBack(Object sampleObject, int compression) throws IOException {
        // At level 0 only the round trip is checked; any other level also compares the output size
        // against a level 0 serialization of the same object.
        DalSerialization dSer = new DalSerialization(DefaultTypeMap.defaultTypeMap());
        byte[] bytes = dSer.serializeObject(sampleObject, compression);
        logger.info("{} bytes at {} compression for {}", bytes.length, compression, sampleObject);

        Object o = dSer.deserializeObject(bytes);
        logger.info("{}", ReflectionToStringBuilder.toString(sampleObject, ToStringStyle.SHORT_PREFIX_STYLE));
        logger.info("{}", ReflectionToStringBuilder.toString(o, ToStringStyle.SHORT_PREFIX_STYLE));
        assertObjectsSame(sampleObject, o);

        if (compression != 0) {
            // The level 0 output is made again here only to give a size to compare with.
            byte[] bytesUncompressed = dSer.serializeObject(sampleObject, 0);
            Assert.assertTrue("Compression does not work!  Compressed size should be less than uncompressed size!",
                    bytesUncompressed.length > bytes.length);
            // Integer division, e.g. 1000 uncompressed bytes give 500, so the compressed output
            // must be 499 bytes or fewer.
            int maxValue = bytesUncompressed.length / 2;
            String msg = String.format(
                "Compressed bytes (%d) expected to be less than %d i.e. half of uncompressed bytes (%d)", bytes.length,
                maxValue, bytesUncompressed.length);
            Assert.assertTrue(msg, bytes.length < maxValue);
        }
    }

    /**
     * Checks that the object we serialized is the same as the object that was de-serialized
     *
     * @param originalObject The original object that was passed to the serializer
     * @param deserializedObject The object that was output from the de-serializer
     */
    public static void assertObjectsSame(Object originalObject, Object deserializedObject) {
        // Java arrays use identity equality, so arrays are compared element by element through
        // EqualsBuilder.append, and other objects field by field.
        if (originalObject.getClass().isArray()) {
            Assert.assertTrue(new EqualsBuilder().append(originalObject, deserializedObject).isEquals());
        } else {
            // The false argument leaves transient fields out of the comparison.
            Assert.assertTrue(EqualsBuilder.reflectionEquals(originalObject, deserializedObject, false));
        }
    }


    /**
     * Tests the deserialization of an InputStream using the DalTypeCommonSerializer.
     *
     * @throws Exception if something fails or the deserialization fails.
     */
    @Test
    public void testDeserializeInputStream() throws Exception {

        // DalTypeCommonSerializer reads from a stream that starts after the DalSerialization
        // header byte, so callers must skip that byte themselves.
        DalSerialization.DalTypeCommonSerializer dtSer = new DalSerialization.DalTypeCommonSerializer(DefaultTypeMap.defaultTypeMap());

        // Serialize an object and put it into the input stream's byte array
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        new DalSerialization(DefaultTypeMap.defaultTypeMap()).serializeObject(new GaiaTime(TimeScale.TCB, 100L),
                0, baos);
        byte[] bytes = baos.toByteArray();

        // Read from input stream, skipping the header byte, and see if it makes the object again...
        Object out = dtSer.deserialize(new ByteArrayInputStream(bytes, 1, bytes.length - 1));
        assertObjectsSame(new GaiaTime(TimeScale.TCB, 100L), out);
    }

    /**
     * Tests for exceptions throw by {@link DalSerialization.DalTypeCommonSerializer} for some 'bad' cases
     *
     * @throws Exception if something sensible and testable goes wrong!
     */
    @Test
    public void testDalTypeCommonExceptions() throws Exception {

        DalSerialization.DalTypeCommonSerializer dtSer = new DalSerialization.DalTypeCommonSerializer(DefaultTypeMap.defaultTypeMap());

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // DalTypeCommonSerializer#serialize is not supported
        try {
            // This serializer can only deserialize; serialize must always throw.
            dtSer.serialize(new GaiaTime(TimeScale.TCB, 100L), baos);
            Assert.fail("Exception expected");
        } catch (UnsupportedOperationException e) {
            // OK!
        }

        // The leading 'G' sits in the header slot and is skipped by the stream offset, so only the
        // two zero bytes reach the type code check.
        byte[] bytes = new byte[] { (byte)'G', (byte)0, (byte)0 }; // Invalid type code
        try {
            dtSer.deserialize(new ByteArrayInputStream(bytes, 1, bytes.length - 1));
            Assert.fail("Exception expected");
        } catch (IOException e) {
            Assert.assertThat(e.getMessage(), CoreMatchers.containsString("Invalid type code"));
        }

        baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeByte((byte)'G');
        dos.writeByte((byte)0);
        // The byte after the skipped 'G' is zero again, so the type code is still rejected as
        // invalid.
        dos.writeByte((byte)100);   // Like a header byte for deserializeObject
        bytes = baos.toByteArray();

        // Expect to fail here since the type code is invalid
        try {
            dtSer.deserialize(new ByteArrayInputStream(bytes, 1, bytes.length - 1));
            Assert.fail("Exception expected");
        } catch (IOException e) {
            Assert.assertThat(e.getMessage(), CoreMatchers.containsString("Invalid type code"));
        }

        baos = new ByteArrayOutputStream();
        dos = new DataOutputStream(baos);
        dos.writeByte((byte)'G');
        // Two 0xff bytes get past the invalid-code check but match no known type, so the error
        // moves on to "Unknown type code".
        dos.writeByte((byte)-1); // 0xff Unknown type code
        dos.writeByte((byte)-1); // 0xff Unknown type code
        bytes = baos.toByteArray();

        // Expect to fail here since data type is unknown
        try {
            dtSer.deserialize(new ByteArrayInputStream(bytes, 1, bytes.length - 1));
            Assert.fail("Exception expected");
        } catch (IOException e) {
            Assert.assertThat(e.getMessage(), CoreMatchers.containsString("Unknown type code: 32767"));
        }

        // Now serialize GaiaTime for further tests ...
        baos = new ByteArrayOutputStream();
        new DalSerialization(DefaultTypeMap.defaultTypeMap()).serializeObject(new GaiaTime(TimeScale.TCB, 100L),
                0, baos);
        bytes = baos.toByteArray();

        // Now test deserialization with an *empty* type map!
        // We still expect to fail since it can't figure out what the form is...
        DalSerialization.DalTypeCommonSerializer dtSerEmpty = new DalSerialization.DalTypeCommonSerializer(new TypeMap());
        try {
            dtSerEmpty.deserialize(new ByteArrayInputStream(bytes, 1, bytes.length - 1));
            Assert.fail("Exception expected");
        } catch (IOException e) {
            Assert.assertThat(e.getMessage(), CoreMatchers.containsString("No serializer"));
        }

    }
}
