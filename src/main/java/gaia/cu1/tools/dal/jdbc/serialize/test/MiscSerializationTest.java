package gaia.cu1.tools.dal.jdbc.serialize.test;

import gaia.cu1.mdb.cu3.idt.raw.dmimpl.SpectroObservationImpl;
import gaia.cu1.tools.dal.jdbc.serialize.Array1DDecider;
import gaia.cu1.tools.dal.jdbc.serialize.Array1DSerializers;
import gaia.cu1.tools.dal.jdbc.serialize.Array2DDecider;
import gaia.cu1.tools.dal.jdbc.serialize.Array2DRectangularSerializers;
import gaia.cu1.tools.dal.jdbc.serialize.Array2DSerializers;
import gaia.cu1.tools.dal.jdbc.serialize.Array3DDecider;
import gaia.cu1.tools.dal.jdbc.serialize.Array3DRectangularSerializers;
import gaia.cu1.tools.dal.jdbc.serialize.Array3DSerializers;
import gaia.cu1.tools.dal.jdbc.serialize.Array4DDecider;
import gaia.cu1.tools.dal.jdbc.serialize.Array4DRectangularSerializers;
import gaia.cu1.tools.dal.jdbc.serialize.Array4DSerializers;
import gaia.cu1.tools.dal.jdbc.serialize.CompressedSerializer;
import gaia.cu1.tools.dal.jdbc.serialize.DalFormatSerializer;
import gaia.cu1.tools.dal.jdbc.serialize.DefaultSerializers;
import gaia.cu1.tools.dal.jdbc.serialize.DefaultTypeMap;
import gaia.cu1.tools.dal.jdbc.serialize.FormatType;
import gaia.cu1.tools.dal.jdbc.serialize.JavaStandardSerializer;
import gaia.cu1.tools.dal.jdbc.serialize.StringSerializers;
import gaia.cu1.tools.dal.jdbc.serialize.TypeMap;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;

import org.hamcrest.CoreMatchers;
import org.junit.Assert;
import org.junit.Test;

/**
 * A test for the serializer code.
 *
 */
public class MiscSerializationTest extends GaiaJunit4TestCase {

    /***
     * String serializing where the (Object)stream deliberately can't be read, e.g. if writing the header fails
     *
     * @throws IOException if an I/O problem arises
     * @throws ClassNotFoundException should never happen
     */
    @Test
    public void stringSerializerExceptionTest() throws IOException, ClassNotFoundException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        @SuppressWarnings("resource") // Cannot fix...
        ObjectOutputStream oos = new ObjectOutputStream(baos) {
            @Override
            protected void writeStreamHeader() throws IOException {
                // Do nothing! ... that way, oisih.readObject will throw an exception!!
            }
        };
        oos.writeObject(new int[2][3]);

        StringSerializers.ObjectInputStreamIgnoreHeader oisih = new StringSerializers.ObjectInputStreamIgnoreHeader(
                new ByteArrayInputStream(baos.toByteArray()));

        try {
            // Going through readObject on ObjectInputStreamIgnoreHeader must throw "Should never
            // be called!" instead of reading the data.
            oisih.readObject();
            Assert.fail("Exception expected");
        } catch (IOException e) {
            Assert.assertEquals("Should never be called!", e.getMessage());
        }

        baos = new ByteArrayOutputStream();
        @SuppressWarnings("resource") // Cannot fix...
        ObjectOutputStream oos2 = new StringSerializers.ObjectOutputStreamIgnoreHeader(baos);
        try {
            // The output-side ignore-header stream refuses writeObject in the same way.
            oos2.writeObject(new int[2][3]);
            Assert.fail("Exception expected");
        } catch (IOException e) {
            Assert.assertEquals("Should never be called!", e.getMessage());
        }

    }

    /**
     * String serializing where the Object Class could not be found
     *
     * @throws IOException if an I/O problem arises
     * @throws ClassNotFoundException should never happen
     */
    @Test
    public void stringClassNotFoundExceptionTest() throws IOException, ClassNotFoundException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(new Rectangle());
        oos.close();

        byte[] bytes = baos.toByteArray();

        for (int i = 0; i < bytes.length; i++) {
            // Changing one letter of the class name inside the stream makes class lookup fail
            // during deserialization.
            if ((bytes[i] == (byte)'R') && (bytes[i + 1] == (byte)'e')) {
                bytes[i + 1] = (byte)'o'; // Horrible hack to give Roctangle etc...
            }
        }
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
        StringSerializers.StringDeserializer saoi = new StringSerializers.StringDeserializer(ois);
        try {
            // readString must pass on the ClassNotFoundException as the cause of an IOException,
            // not let it escape.
            saoi.readString();
            Assert.fail("Exception expected");
        } catch (IOException e) {
            Assert.assertThat(e.getCause(), CoreMatchers.instanceOf(ClassNotFoundException.class));
        }

    }

    /***
     * Constructs all the serializers classes via the default constructors.
     *
     */
    @Test
    @SuppressWarnings("unused") // Simple test constructors cause Java warnings...
    public void sillyConstructorsTest() {
        // The default constructors are called only to run them; nothing is asserted, and the test
        // fails only if one of them throws.
        new Array1DDecider();
        new Array2DDecider();
        new Array3DDecider();
        new Array4DDecider();

        new Array1DSerializers();
        new Array2DSerializers();
        new Array3DSerializers();
        new Array4DSerializers();

        new DefaultSerializers();

        new Array2DRectangularSerializers();
        new Array3DRectangularSerializers();
        new Array4DRectangularSerializers();

        new StringSerializers();

        new DefaultTypeMap();
    }

    /**
     * We can't rely on the generics alone as we want to create Array methods, so we need to make sure that the annotations for
     * the DalSerializer match the generic type
     */
    @Test
    @SuppressWarnings("unused") // The test is actually that *construction* fails...
    public void badDalSerializer() {
        try {
            // The DalFormatSerializer constructor checks the class's DalSerializer annotation
            // against its generic type, so construction alone must throw.
            new DalSeriaizerGoneBad();
            Assert.fail("Exception expected");
        } catch (IllegalArgumentException e) {
            Assert.assertThat(e.getMessage(), CoreMatchers.containsString("xxxSerializer"));
        }
    }

    /**
     * This class carries no DalSerializer annotation, so the base constructor rejects it and these
     * methods never run.
     */
    class DalSeriaizerGoneBad extends DalFormatSerializer<int[]> {

        @Override
        public int[] deserialize(ByteBuffer bBuffer) throws IOException {
            return null;
        }

        @Override
        public void serializeDal(int[] object, DataOutputStream os) throws IOException {
            // Nothing!
        }

    }

    /**
     * Tests pure Java serialization
     *
     * @throws IOException if the test fails
     */
    @Test
    public void testJavaSerializer() throws IOException {
        SpectroObservationImpl sampleObject = new SpectroObservationImpl();
        sampleObject.fillWithRandomValues();
        JavaStandardSerializer javaSer = new JavaStandardSerializer();

        // Test output buffer
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        javaSer.serialize(sampleObject, baos);
        // The ByteBuffer path is checked here and the InputStream path below, over the same bytes.
        Object outBuffer = javaSer.deserialize(ByteBuffer.wrap(baos.toByteArray()));
        DalSerializationTest.assertObjectsSame(sampleObject, outBuffer);

        // Test output stream
        Object outStream = javaSer.deserialize(new ByteArrayInputStream(baos.toByteArray()));
        DalSerializationTest.assertObjectsSame(sampleObject, outStream);

        // Now some bad cases
        byte[] bytes = baos.toByteArray();
        for (int i = 0; i < bytes.length - 1; i++) {
            // Renaming the class inside the stream makes class lookup fail, which deserialize must
            // report as an IOException with ClassNotFoundException as the cause.
            if ((bytes[i] == (byte)'S') && (bytes[i + 1] == (byte)'p')) {
                bytes[i + 1] = (byte)'r'; // Horrible hack to give Sprectro...
            }
        }
        try {
            javaSer.deserialize(ByteBuffer.wrap(bytes));
            Assert.fail("Exception expected");
        } catch (IOException e) {
            Assert.assertThat(e.getCause(), CoreMatchers.instanceOf(ClassNotFoundException.class));
        }

    }

    /**
     * Tests Optimized Java serialization
     *
     * @throws IOException if the test fails
     */
    @Test
    public void testOptSerializer() throws IOException {
        SpectroObservationImpl sampleObject = new SpectroObservationImpl();
        sampleObject.fillWithRandomValues();
        OptimizedObjectStreamSerializer optSer = new OptimizedObjectStreamSerializer(sampleObject);

        // Test output buffer
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        optSer.serialize(sampleObject, baos);
        // A second deserialize over a fresh buffer follows, to show one instance can decode the
        // same bytes more than once.
        Object outBuffer = optSer.deserialize(ByteBuffer.wrap(baos.toByteArray()));
        DalSerializationTest.assertObjectsSame(sampleObject, outBuffer);

        // Deserialize again from a fresh buffer over the same bytes
        Object outStream = optSer.deserialize(ByteBuffer.wrap(baos.toByteArray()));
        DalSerializationTest.assertObjectsSame(sampleObject, outStream);

    }

    /**
     * Just tests the {@link CompressedSerializer} drives the underlying serializer correctly and does the compression
     *
     * @throws IOException if something fails, say, if we give it an output stream that fails!
     */
    @Test
    @SuppressWarnings("unchecked")
    public void testCompressedSerializerDirectly() throws IOException {

        JavaStandardSerializer javaSer = new JavaStandardSerializer();
        // An unchecked cast, but we provide the serializer, so it should be okay...
        CompressedSerializer<Object> cSer = new CompressedSerializer<Object>(javaSer, 9);

        Assert.assertSame(javaSer, cSer.getRealSerializer());
        Assert.assertEquals(9L, cSer.getCompressionLevel());

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        @SuppressWarnings("resource") // Cannot fix...
        FilterOutputStream out = new FilterOutputStream(baos) {
            int i = 0;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                i += len;
                if (i > 10) {
                    throw new IOException("Intentional");
                }
                super.write(b, off, len);
            }

        };
        try {
            // The error must come out of cSer.serialize unchanged, showing that
            // CompressedSerializer passes on failures of the output stream.
            cSer.serialize(new Rectangle(), out);
            Assert.fail("Expecting exception");
        } catch (IOException e) {
            Assert.assertThat(e.getMessage(), CoreMatchers.containsString("Intentional"));
        }
    }

    /**
     * Tests that asking for an unknown type actually fails as expected
     */
    @Test
    public void testUnknownType() {
        TypeMap typeMap = new TypeMap();
        try {
            // A fresh TypeMap has no serializers registered, so every lookup fails with "No
            // serializer".
            typeMap.getDeserializer(FormatType.Boolean1DArray);
            Assert.fail("Exception expected");
        } catch (IllegalArgumentException e) {
            Assert.assertThat(e.getMessage(), CoreMatchers.containsString("No serializer"));
        }

    }


}
