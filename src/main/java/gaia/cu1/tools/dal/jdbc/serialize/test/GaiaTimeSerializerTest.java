package gaia.cu1.tools.dal.jdbc.serialize.test;

import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;
import gaia.cu1.tools.dal.jdbc.serialize.DalSerialization;
import gaia.cu1.tools.dal.jdbc.serialize.DefaultTypeMap;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.io.IOException;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.hamcrest.CoreMatchers;
import org.junit.Assert;
import org.junit.Test;

/**
 * A test for the GaiaTime serializer code.
 *
 */
public class GaiaTimeSerializerTest extends GaiaJunit4TestCase {

    /**
     * Test TCB time
     *
     * @throws IOException if the test fails
     */
    @Test
    public void testTcb() throws IOException {
        GaiaTime tcb = new GaiaTime(TimeScale.TCB, 101010101L);
        testIt(tcb);
    }

    /**
     * Test TG time
     *
     * @throws IOException if the test fails
     */
    @Test
    public void testTg() throws IOException {
        GaiaTime tg = new GaiaTime(TimeScale.TG, 30000L);
        testIt(tg);
    }

    /**
     * Tests that a GaiaTime with a null time scale is rejected
     *
     * @throws Exception if the test fails
     */
    @Test
    public void testNullScale() throws Exception {
        GaiaTime mutant = new GaiaTime(TimeScale.TG, 30000L);
        // The scale is written straight into the private field, because the constructor would not
        // produce a GaiaTime with a null scale.
        FieldUtils.writeField(mutant, "actScale", null, true);
        try {
            testIt(mutant);
            Assert.fail("Exception expected");
        } catch (Exception e) {
            Assert.assertThat(e.getMessage(), CoreMatchers.containsString("null timeScale"));
        }
    }

    /**
     * Tests that a GaiaTime with a time scale other than TG or TCB is rejected
     *
     * @throws Exception if the test fails
     */
    @Test
    public void testInvalidScale() throws Exception {
        GaiaTime mutant = new GaiaTime(TimeScale.TG, 30000L);
        // GPS is a real scale, but the serializer accepts only TG and TCB, so serializing fails.
        FieldUtils.writeField(mutant, "actScale", TimeScale.GPS, true);
        try {
            testIt(mutant);
            Assert.fail("Exception expected");
        } catch (Exception e) {
            Assert.assertThat(e.getMessage(), CoreMatchers.containsString("neither TG or TCB"));
        }
    }

    /**
     * Tests that a corrupted type byte is rejected on deserialization
     *
     * @throws Exception if the test fails
     */
    @Test
    public void testInvalidTypeByte() throws Exception {
        GaiaTime mutant = new GaiaTime(TimeScale.TG, 30000L);
        DalSerialization dSer = new DalSerialization(DefaultTypeMap.defaultTypeMap());
        byte[] bytes = dSer.serializeObject(mutant);
        // Index 3 must hold the serializer's type byte; if the layout moves that byte, this index
        // has to move with it.
        bytes[3] = (byte)(100);
        try {
            dSer.deserializeObject(bytes);
            Assert.fail("Exception expected");
        } catch (Exception e) {
            Assert.assertThat(e.getMessage(), CoreMatchers.containsString("Unrecognised type byte"));
        }

    }

    /**
     * Tests GaiaTime serialization when compression is requested, but is *not* done because of the small size, thus avoiding the
     * overhead of doing the compression at all.
     *
     * @throws Exception if the test fails
     */
    @Test
    public void testNoCompression() throws Exception {
        GaiaTime sampleObject = new GaiaTime(TimeScale.TCB, 101010101L);

        DalSerialization dSer = new DalSerialization(DefaultTypeMap.defaultTypeMap());
        byte[] bytes = dSer.serializeObject(sampleObject, 0);
        // GaiaTime is small enough that level 9 output must be byte-for-byte the same as level 0,
        // so no compressed form is produced.
        byte[] bytesCompressed = dSer.serializeObject(sampleObject, 9);
        Assert.assertArrayEquals("Compressed bytes should be identical to uncompressed bytes", bytes, bytesCompressed);

    }

    /**
     * Tests the GaiaTimeSerializer class by serializing and then de-serializing the same object
     *
     * @param sampleObject the object to serialize and de-serialize
     * @throws IOException if something fails
     *
     */
    public void testIt(GaiaTime sampleObject) throws IOException {

        System.out.println(ReflectionToStringBuilder.toString(sampleObject));

        DalSerialization dSer = new DalSerialization(DefaultTypeMap.defaultTypeMap());
        byte[] bytes = dSer.serializeObject(sampleObject);

        GaiaTime output = (GaiaTime)dSer.deserializeObject(bytes);
        // Only the elapsed nanoseconds and the scale are compared, so any other state in GaiaTime
        // is not checked by the round trip.
        boolean isEquals = (output.getElapsedNanoSecs() == sampleObject.getElapsedNanoSecs())
                && (output.getScale().equals(sampleObject.getScale()));
        if (!isEquals) {
            System.out.println("input:  " + ReflectionToStringBuilder.toString(sampleObject));
            System.out.println("output: " + ReflectionToStringBuilder.toString(output));
            Assert.fail("Deserialized object is not the same as the original");
        }

        // Not compressed, so the serialized size is fixed
        Assert.assertEquals(12L, bytes.length);

    }
}
