/*
 * Converts four-dimensional arrays, for each primitive type and for String, whose sub-arrays need
 * not share a shape. serializeDal writes the outer length and then passes each three-dimensional
 * sub-array in turn to the matching 3D serializer in DefaultSerializers. deserialize reads the
 * outer length, allocates the outer array and fills each slot by calling the matching 3D
 * deserializer on the same buffer, so sub-arrays are read in the order they were written. No inner
 * lengths are written at this level. The String variant routes the outer length and every
 * sub-array through one StringSerializer or StringDeserializer, and offers overloads so an
 * enclosing serializer can share that instance.
 */
package gaia.cu1.tools.dal.jdbc.serialize;

import gaia.cu1.tools.dal.jdbc.serialize.StringSerializers.StringDeserializer;
import gaia.cu1.tools.dal.jdbc.serialize.StringSerializers.StringSerializer;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class Array4DSerializers {
    /**
     * Int variant; the other primitive variants below follow the same pattern, each with its own
     * 3D serializer.
     */
    public static class Int4DArraySerializer extends DalFormatSerializer<int[][][][]> {

        @Override
        public int[][][][] deserialize(final ByteBuffer bBuffer) throws IOException {
            // Outer length as a 4-byte int; zero gives an empty outer array and no sub-array
            // reads.
            final int len = bBuffer.getInt();
            final int[][][][] output = new int[len][][][];
            for (int i = 0; i < len; ++i) {
                // Sub-arrays are read in index order from the same buffer, matching the order
                // serializeDal wrote them.
                output[i] = DefaultSerializers.INT_3D_ARRAY_SERIALIZER.deserialize(bBuffer);
            }
            return output;
        }

        @Override
        public void serializeDal(final int[][][][] object, final DataOutputStream os) throws IOException {
            final int len = object.length;
            // DataOutputStream.writeInt writes the length as a big-endian 4-byte int ahead of the
            // first sub-array.
            os.writeInt(len);
            for (int i = 0; i < len; i++) {
                final int[][][] subArray = object[i];
                // Each sub-array is passed on separately, so nothing at this level requires the
                // sub-arrays to share a shape. An empty outer array writes only its length.
                DefaultSerializers.INT_3D_ARRAY_SERIALIZER.serializeDal(subArray, os);
            }
        }

    }

    /**
     * Same layout as the int variant, with LONG_3D_ARRAY_SERIALIZER encoding each sub-array.
     */
    public static class Long4DArraySerializer extends DalFormatSerializer<long[][][][]> {

        @Override
        public long[][][][] deserialize(final ByteBuffer bBuffer) throws IOException {
            final int len = bBuffer.getInt();
            final long[][][][] output = new long[len][][][];
            for (int i = 0; i < len; ++i) {
                output[i] = DefaultSerializers.LONG_3D_ARRAY_SERIALIZER.deserialize(bBuffer);
            }
            return output;
        }

        @Override
        public void serializeDal(final long[][][][] object, final DataOutputStream os) throws IOException {
            final int len = object.length;
            os.writeInt(len);
            for (int i = 0; i < len; i++) {
                final long[][][] subArray = object[i];
                DefaultSerializers.LONG_3D_ARRAY_SERIALIZER.serializeDal(subArray, os);
            }
        }

    }

    public static class Float4DArraySerializer extends DalFormatSerializer<float[][][][]> {

        @Override
        public float[][][][] deserialize(final ByteBuffer bBuffer) throws IOException {
            final int len = bBuffer.getInt();
            final float[][][][] output = new float[len][][][];
            for (int i = 0; i < len; ++i) {
                output[i] = DefaultSerializers.FLOAT_3D_ARRAY_SERIALIZER.deserialize(bBuffer);
            }
            return output;
        }

        @Override
        public void serializeDal(final float[][][][] object, final DataOutputStream os) throws IOException {
            final int len = object.length;
            os.writeInt(len);
            for (int i = 0; i < len; i++) {
                final float[][][] subArray = object[i];
                DefaultSerializers.FLOAT_3D_ARRAY_SERIALIZER.serializeDal(subArray, os);
            }
        }

    }

    /**
     * Same layout as the int variant; each double sub-array goes through
     * DOUBLE_3D_ARRAY_SERIALIZER.
     */
    public static class Double4DArraySerializer extends DalFormatSerializer<double[][][][]> {

        @Override
        public double[][][][] deserialize(final ByteBuffer bBuffer) throws IOException {
            final int len = bBuffer.getInt();
            final double[][][][] output = new double[len][][][];
            for (int i = 0; i < len; ++i) {
                output[i] = DefaultSerializers.DOUBLE_3D_ARRAY_SERIALIZER.deserialize(bBuffer);
            }
            return output;
        }

        @Override
        public void serializeDal(final double[][][][] object, final DataOutputStream os) throws IOException {
            final int len = object.length;
            os.writeInt(len);
            for (int i = 0; i < len; i++) {
                final double[][][] subArray = object[i];
                DefaultSerializers.DOUBLE_3D_ARRAY_SERIALIZER.serializeDal(subArray, os);
            }
        }

    }

    public static class Short4DArraySerializer extends DalFormatSerializer<short[][][][]> {

        @Override
        public short[][][][] deserialize(final ByteBuffer bBuffer) throws IOException {
            final int len = bBuffer.getInt();
            final short[][][][] output = new short[len][][][];
            for (int i = 0; i < len; ++i) {
                output[i] = DefaultSerializers.SHORT_3D_ARRAY_SERIALIZER.deserialize(bBuffer);
            }
            return output;
        }

        @Override
        public void serializeDal(final short[][][][] object, final DataOutputStream os) throws IOException {
            final int len = object.length;
            os.writeInt(len);
            for (int i = 0; i < len; i++) {
                final short[][][] subArray = object[i];
                DefaultSerializers.SHORT_3D_ARRAY_SERIALIZER.serializeDal(subArray, os);
            }
        }

    }

    public static class Char4DArraySerializer extends DalFormatSerializer<char[][][][]> {

        @Override
        public char[][][][] deserialize(final ByteBuffer bBuffer) throws IOException {
            final int len = bBuffer.getInt();
            final char[][][][] output = new char[len][][][];
            for (int i = 0; i < len; ++i) {
                output[i] = DefaultSerializers.CHAR_3D_ARRAY_SERIALIZER.deserialize(bBuffer);
            }
            return output;
        }

        @Override
        public void serializeDal(final char[][][][] object, final DataOutputStream os) throws IOException {
            final int len = object.length;
            os.writeInt(len);
            for (int i = 0; i < len; i++) {
                final char[][][] subArray = object[i];
                DefaultSerializers.CHAR_3D_ARRAY_SERIALIZER.serializeDal(subArray, os);
            }
        }

    }

    /**
     * BOOLEAN_3D_ARRAY_SERIALIZER encodes each sub-array, so how the booleans are packed is
     * decided there.
     */
    public static class Boolean4DArraySerializer extends DalFormatSerializer<boolean[][][][]> {

        @Override
        public boolean[][][][] deserialize(final ByteBuffer bBuffer) throws IOException {
            final int len = bBuffer.getInt();
            final boolean[][][][] output = new boolean[len][][][];
            for (int i = 0; i < len; ++i) {
                output[i] = DefaultSerializers.BOOLEAN_3D_ARRAY_SERIALIZER.deserialize(bBuffer);
            }
            return output;
        }

        @Override
        public void serializeDal(final boolean[][][][] object, final DataOutputStream os) throws IOException {
            final int len = object.length;
            os.writeInt(len);
            for (int i = 0; i < len; i++) {
                final boolean[][][] subArray = object[i];
                DefaultSerializers.BOOLEAN_3D_ARRAY_SERIALIZER.serializeDal(subArray, os);
            }
        }

    }

    public static class Byte4DArraySerializer extends DalFormatSerializer<byte[][][][]> {

        @Override
        public byte[][][][] deserialize(final ByteBuffer bBuffer) throws IOException {
            final int len = bBuffer.getInt();
            final byte[][][][] output = new byte[len][][][];
            for (int i = 0; i < len; ++i) {
                output[i] = DefaultSerializers.BYTE_3D_ARRAY_SERIALIZER.deserialize(bBuffer);
            }
            return output;
        }

        @Override
        public void serializeDal(final byte[][][][] object, final DataOutputStream os) throws IOException {
            final int len = object.length;
            os.writeInt(len);
            for (int i = 0; i < len; i++) {
                final byte[][][] subArray = object[i];
                DefaultSerializers.BYTE_3D_ARRAY_SERIALIZER.serializeDal(subArray, os);
            }
        }

    }

    public static class String4DArraySerializer extends DalFormatSerializer<String[][][][]> {

        @Override
        public String[][][][] deserialize(final ByteBuffer bBuffer) throws IOException {
            // Wraps the buffer once and delegates, so the outer length and every sub-array are
            // read through the same StringDeserializer.
            return deserialize(new StringDeserializer(bBuffer));
        }

        /**
         * Overload for callers that already hold a StringDeserializer, so an enclosing serializer
         * can read nested String arrays without wrapping the buffer again.
         */
        public String[][][][] deserialize(final StringDeserializer is) throws IOException {
            // The length is read through the deserializer, not the raw buffer, to match serialize,
            // which writes it through the StringSerializer.
            final int len = is.readInt();
            final String[][][][] output = new String[len][][][];
            for (int i = 0; i < len; ++i) {
                // Passes the same deserializer on, so all sub-arrays are read as one continuous
                // sequence.
                output[i] = DefaultSerializers.STRING_3D_ARRAY_SERIALIZER.deserialize(is);
            }
            return output;
        }

        @Override
        public void serializeDal(final String[][][][] object, final DataOutputStream os) throws IOException {
            // One StringSerializer wraps os for the whole array; serialize does the writing and
            // the flush that follows passes its output on to os.
            final StringSerializer oos = new StringSerializer(os);
            serialize(object, oos);
            oos.flush();
        }

        /**
         * Overload that writes into an existing StringSerializer and does not flush it, leaving
         * that to whoever created it, as serializeDal does.
         */
        public void serialize(final String[][][][] object, final StringSerializer stringSerializer)
                throws IOException {
            final int len = object.length;
            // The length goes through the serializer rather than directly to os, so it stays in
            // order with the strings that follow.
            stringSerializer.writeInt(len);
            for (int i = 0; i < len; i++) {
                DefaultSerializers.STRING_3D_ARRAY_SERIALIZER.serialize(object[i], stringSerializer);
            }
        }
    }
}
