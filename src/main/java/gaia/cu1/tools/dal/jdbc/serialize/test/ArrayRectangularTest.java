package gaia.cu1.tools.dal.jdbc.serialize.test;

import gaia.cu1.tools.dal.jdbc.serialize.DalFormatSerializer;
import gaia.cu1.tools.dal.jdbc.serialize.DefaultSerializers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * Test for checking type-specific rectangular array serializers.
 * 
 */
@RunWith(Parameterized.class)
public class ArrayRectangularTest {

    @Parameterized.Parameter(0)
    public String label;

    @Parameterized.Parameter(1)
    public TestArrayGenerator.TestArraySpecification tas;

    @Parameterized.Parameter(2)
    public ExpectedResult expectedResult;

    @Parameterized.Parameters(name = "{index}: {0}")
    public static Iterable<Object[]> getParameters() {

        ParameterAssembler params = new ParameterAssembler();

        // 9 types times 15 layouts gives 135 cases. Each case builds its own array specification
        // through ParameterAssembler.
        for (Class<?> clazz : Arrays.asList(int.class, float.class, long.class, double.class, short.class,
                byte.class, char.class, boolean.class, String.class)) {

            // arrays whose leading dimensions are 1: normal serialization should be the same size as rectangular
            if (String.class.equals(clazz)) {
                // the only difference for Strings should be 2 bytes
                params.add(ExpectedResult.ExpectSameSizeString, clazz, 1, 1);
                params.add(ExpectedResult.ExpectSameSizeString, clazz, 1, 5);
                params.add(ExpectedResult.ExpectSameSizeString, clazz, 1, 1, 1);
                params.add(ExpectedResult.ExpectSameSizeString, clazz, 1, 1, 5);
                params.add(ExpectedResult.ExpectSameSizeString, clazz, 1, 1, 1, 1);
                params.add(ExpectedResult.ExpectSameSizeString, clazz, 1, 1, 1, 5);
            } else {
                // for other types these are the same
                params.add(ExpectedResult.ExpectSameSize, clazz, 1, 1);
                params.add(ExpectedResult.ExpectSameSize, clazz, 1, 5);
                params.add(ExpectedResult.ExpectSameSize, clazz, 1, 1, 1);
                params.add(ExpectedResult.ExpectSameSize, clazz, 1, 1, 5);
                params.add(ExpectedResult.ExpectSameSize, clazz, 1, 1, 1, 1);
                params.add(ExpectedResult.ExpectSameSize, clazz, 1, 1, 1, 5);
            }
            // expect some space saving from the rectangular serializer
            params.add(ExpectedResult.ExpectRectangularLess, clazz, 2, 1);
            params.add(ExpectedResult.ExpectRectangularLess, clazz, 7, 2);
            params.add(ExpectedResult.ExpectRectangularLess, clazz, 4, 4);
            params.add(ExpectedResult.ExpectRectangularLess, clazz, 2, 2, 2);
            params.add(ExpectedResult.ExpectRectangularLess, clazz, 2, 2, 1);
            params.add(ExpectedResult.ExpectRectangularLess, clazz, 2, 4, 7);
            params.add(ExpectedResult.ExpectRectangularLess, clazz, 2, 2, 2, 1);
            params.add(ExpectedResult.ExpectRectangularLess, clazz, 2, 2, 2, 2);
            params.add(ExpectedResult.ExpectRectangularLess, clazz, 1, 2, 4, 7);
        }
        // Each Object[] must match the @Parameter indices 0, 1 and 2: label, specification,
        // expected result.
        return params.toIterable();
    }

    /**
     * The ways in which the sizes of serialized arrays can differ between normal and rectangular serializers.
     * 
     */
    public static enum ExpectedResult {
        ExpectSameSize, ExpectRectangularLess, ExpectSameSizeString;
    }

    /**
     * Test that the sizes of the outputs of the normal and rectangular serializers differ as expected for this case.
     * 
     * @throws Exception if there is some problem
     */
    @Test
    public void checkSizes() throws Exception {
        // One array goes through both serializers, so any size difference comes only from the
        // serializer.
        Object sampleObject = new TestArrayGenerator().generateArray(tas);
        // The serializer class is chosen by this rank, so the layout length must match the depth
        // of the generated array.
        int nDims = tas.arrayLayout.length;
        DalFormatSerializer<Object> standardSerializer = getArraySerializer(tas.clazz, nDims, false);
        byte[] standardBytes = serializeToBytes(sampleObject, standardSerializer);
        DalFormatSerializer<Object> rectanguarSerializer = getArraySerializer(tas.clazz, nDims, true);
        byte[] rectangularBytes = serializeToBytes(sampleObject, rectanguarSerializer);

        // The sizes are printed on every run, not only on failure, so the two formats can be
        // compared across all cases.
        String cmp = String.format("%-20s normal: %5d rectangular: %5d", label, standardBytes.length,
                rectangularBytes.length);
        System.out.println(cmp);

        switch (expectedResult) {
        case ExpectRectangularLess:
            String msg = "Number of bytes produced when serialized using the rectangular serializer ("
                    + rectangularBytes.length + ") should be less than when using the standard serializer ("
                    + standardBytes.length + ")";
            Assert.assertTrue(msg, rectangularBytes.length < standardBytes.length);
            break;
        case ExpectSameSize:
            Assert.assertEquals("Number of bytes from standard and rectangular serializers should be the same",
                    rectangularBytes.length, standardBytes.length);
            break;
        // The rectangular output must be exactly 2 bytes shorter than the standard one, not merely
        // shorter.
        case ExpectSameSizeString:
            Assert.assertEquals(
                    "Number of bytes from standard and rectangular serializers should differ by 2 bytes only",
                    rectangularBytes.length, standardBytes.length - 2);
            break;
        default:
            // if this happens a case is missing above
            throw new IllegalArgumentException();
        }
    }

    /**
     * Serialize the given object to bytes
     * 
     * @param sampleObject object to serialize
     * @param serializer serializer to use
     * @return the byte result
     * @throws IOException if there is a problem
     * @param <E> object type
     */
    public static <E> byte[] serializeToBytes(E sampleObject, DalFormatSerializer<E> serializer)
            throws IOException {
        ByteArrayOutputStream standardOutput = new ByteArrayOutputStream();
        serializer.serialize(sampleObject, standardOutput);
        return standardOutput.toByteArray();
    }

    /**
     * Reflectively obtain an array serializer
     * 
     * @param clazz the class to get the serializer for
     * @param nDims number of dimensions in the array
     * @param useRectangularSerializer whether to use a rectangular serializer
     * @return the serializer to use
     * @throws Exception if there is a problem
     */
    public static DalFormatSerializer<Object> getArraySerializer(Class<?> clazz, int nDims,
            boolean useRectangularSerializer) throws Exception {
        // For a primitive the simple name is lower case, so "int" becomes "Int", matching the
        // nested class names.
        String typePrefix = StringUtils.capitalize(clazz.getSimpleName());

        String serializerName = DefaultSerializers.class.getPackage().getName() + ".";
        if (useRectangularSerializer) {
            // For float with 2 dimensions this resolves to
            // "<package>.Array2DRectangularSerializers$Float2DRectangularArraySerializer". The '$'
            // is the binary-name separator Class.forName needs for a nested class.
            serializerName += String.format("Array%dDRectangularSerializers$%s%dDRectangularArraySerializer", nDims,
                    typePrefix, nDims);
        } else {
            serializerName += String.format("Array%dDSerializers$%s%dDArraySerializer", nDims, typePrefix, nDims);
        }

        // A type or rank with no matching nested class fails here with ClassNotFoundException, so
        // every type and rank listed in getParameters needs both serializer variants.
        Class<? extends DalFormatSerializer> serializer = Class.forName(serializerName).asSubclass(
                DalFormatSerializer.class);
        // The nested class must be static and have an accessible no-argument constructor for
        // newInstance to succeed.
        DalFormatSerializer<Object> ser = serializer.newInstance();
        return ser;
    }

    /**
     * Helper class for assembling parameters
     * 
     */
    private static class ParameterAssembler {
        ArrayList<Object[]> params = new ArrayList<>();

        public Iterable<Object[]> toIterable() {
            return params;
        }

        public void add(ExpectedResult expected, Class<?> clazz, int... dims) {
            TestArrayGenerator.TestArraySpecification tas = TestArrayGenerator.rectangularArray(clazz, dims,
                    new int[][] {}, new TestArrayGenerator.SlightlyRandomDataFiller(4));
            // The label becomes the test name through "{index}: {0}", for example "int [2, 4, 7]".
            params.add(new Object[] { clazz.getSimpleName() + " " + Arrays.toString(dims), tas, expected });
        }
    }
}
