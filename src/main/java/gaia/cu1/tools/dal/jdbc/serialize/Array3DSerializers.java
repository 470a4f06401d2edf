/*
 * Writes and reads three-dimensional arrays of each primitive type and of String in a
 * length-prefixed layout. The layout is an int count of top-level entries, or -1 for a null array,
 * followed by each two-dimensional entry as encoded by the matching 2D serializer in
 * DefaultSerializers. Deserialization mirrors it exactly: it reads the count from the ByteBuffer,
 * returns null on -1, then fills one slot per entry in order, so both sides consume the same
 * sequence of bytes. The String variant routes both directions through one StringSerializer or
 * StringDeserializer that it hands down to the 2D level.
 */
package gaia.cu1.tools.dal.jdbc.serialize;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * This class provides serialization/deserialization methods for 3D multi-dimensional
 * arrays for all supported DAL data types.
 */
public class Array3DSerializers {
    
    /**
     * Serializer for int[][][]; each primitive serializer below uses the same layout and differs
     * only in element type and in the 2D delegate it calls.
     */
    public static class Int3DArraySerializer extends DalFormatSerializer<int[][][]> {
        /**
         * Reads the count written by serializeDal. For {{{1}},{{2,3}}} the bytes start with 2 and
         * are followed by two 2D encodings, which the loop decodes in order, leaving the buffer
         * just past the last one. A count of 0 gives an empty array, distinct from null. A
         * negative count other than -1 makes the allocation throw NegativeArraySizeException.
         */
        @Override
        public int[][][] deserialize(ByteBuffer bBuffer) throws IOException {
            int len = bBuffer.getInt();
            // -1 is the null marker written by serializeDal, so this test has to come before the
            // array is allocated.
            if (len == -1) {
                return null;
            }
            int[][][] output = new int[len][][];
            for (int i = 0; i < len; i++) {
                // Each call advances bBuffer past exactly one 2D entry, so entries are read back
                // in the order they were written.
                output[i] = DefaultSerializers.INT_2D_ARRAY_SERIALIZER.deserialize(bBuffer);
            }
            return output;
        }

        /**
         * Writes -1 for null, otherwise the outer length followed by every sub-array; a
         * zero-length array writes only its 0 count.
         */
        @Override
        public void serializeDal(int[][][] object, DataOutputStream os) throws IOException {
            if (object == null) {
                os.writeInt(-1);
                return;
            } 
            int len = object.length;
            os.writeInt(len);
            for (int i = 0; i < len; i++) {
                int[][] subArray = object[i];
                // Each sub-array, null or not, is passed as-is to the 2D serializer, which decides
                // how it is encoded.
                DefaultSerializers.INT_2D_ARRAY_SERIALIZER.serializeDal(subArray, os);
            }
        }
    }
    
    /**
     * Same layout as Int3DArraySerializer for long elements, each slice going through
     * LONG_2D_ARRAY_SERIALIZER.
     */
    public static class Long3DArraySerializer extends DalFormatSerializer<long[][][]> {

        @Override
        public long[][][] deserialize(ByteBuffer bBuffer) throws IOException {
            // First int is the slice count, or -1 when a null array was written.
            int len = bBuffer.getInt();
            if (len == -1) {
                return null;
            }
            long[][][] output = new long[len][][];
            for (int i = 0; i < len; i++) {
                output[i] = DefaultSerializers.LONG_2D_ARRAY_SERIALIZER.deserialize(bBuffer);
            }
            return output;
        }

        @Override
        public void serializeDal(long[][][] object, DataOutputStream os) throws IOException {
            // Null becomes the single int -1, with no slice data after it.
            if (object == null) {
                os.writeInt(-1);
                return;
            } 
            int len = object.length;
            os.writeInt(len);
            for (int i = 0; i < len; i++) {
                long[][] subArray = object[i];
                DefaultSerializers.LONG_2D_ARRAY_SERIALIZER.serializeDal(subArray, os);
            }
        }
        
    }
    
    /**
     * Float variant of the same count-then-slices layout, delegating to FLOAT_2D_ARRAY_SERIALIZER.
     */
    public static class Float3DArraySerializer extends DalFormatSerializer<float[][][]> {
        @Override
        public float[][][] deserialize(ByteBuffer bBuffer) throws IOException {
            int len = bBuffer.getInt();
            if (len == -1) {
                return null;
            }
            float[][][] output = new float[len][][];
            for (int i = 0; i < len; i++) {
                // Slices are decoded in write order; each call consumes one slice from the buffer.
                output[i] = DefaultSerializers.FLOAT_2D_ARRAY_SERIALIZER.deserialize(bBuffer);
            }
            return output;
        }

        @Override
        public void serializeDal(float[][][] object, DataOutputStream os) throws IOException {
            if (object == null) {
                os.writeInt(-1);
                return;
            } 
            int len = object.length;
            os.writeInt(len);
            for (int i = 0; i < len; i++) {
                float[][] subArray = object[i];
                DefaultSerializers.FLOAT_2D_ARRAY_SERIALIZER.serializeDal(subArray, os);
            }
        }
    }
    
    /**
     * Double variant of the same layout, delegating to DOUBLE_2D_ARRAY_SERIALIZER.
     */
    public static class Double3DArraySerializer extends DalFormatSerializer<double[][][]> {
        @Override
        public double[][][] deserialize(ByteBuffer bBuffer) throws IOException {
            int len = bBuffer.getInt();
            if (len == -1) {
                return null;
            }
            double[][][] output = new double[len][][];
            for (int i = 0; i < len; i++) {
                output[i] = DefaultSerializers.DOUBLE_2D_ARRAY_SERIALIZER.deserialize(bBuffer);
            }
            return output;
        }

        @Override
        public void serializeDal(double[][][] object, DataOutputStream os) throws IOException {
            if (object == null) {
                os.writeInt(-1);
                return;
            } 
            int len = object.length;
            // The count is written before any slice so the reader can allocate the outer array
            // first.
            os.writeInt(len);
            for (int i = 0; i < len; i++) {
                double[][] subArray = object[i];
                DefaultSerializers.DOUBLE_2D_ARRAY_SERIALIZER.serializeDal(subArray, os);
            }
        }
    }
    
    /**
     * Short variant of the same layout, delegating to SHORT_2D_ARRAY_SERIALIZER.
     */
    public static class Short3DArraySerializer extends DalFormatSerializer<short[][][]> {
        @Override
        public short[][][] deserialize(ByteBuffer bBuffer) throws IOException {
            int len = bBuffer.getInt();
            if (len == -1) {
                return null;
            }
            short[][][] output = new short[len][][];
            for (int i = 0; i < len; i++) {
                output[i] = DefaultSerializers.SHORT_2D_ARRAY_SERIALIZER.deserialize(bBuffer);
            }
            return output;
        }

        @Override
        public void serializeDal(short[][][] object, DataOutputStream os) throws IOException {
            if (object == null) {
                os.writeInt(-1);
                return;
            } 
            int len = object.length;
            os.writeInt(len);
            for (int i = 0; i < len; i++) {
                short[][] subArray = object[i];
                DefaultSerializers.SHORT_2D_ARRAY_SERIALIZER.serializeDal(subArray, os);
            }
        }
    }

    /**
     * Char variant of the same layout, delegating to CHAR_2D_ARRAY_SERIALIZER.
     */
    public static class Char3DArraySerializer extends DalFormatSerializer<char[][][]> {
        @Override
        public char[][][] deserialize(ByteBuffer bBuffer) throws IOException {
            int len = bBuffer.getInt();
            if (len == -1) {
                return null;
            }
            char[][][] output = new char[len][][];
            for (int i = 0; i < len; i++) {
                output[i] = DefaultSerializers.CHAR_2D_ARRAY_SERIALIZER.deserialize(bBuffer);
            }
            return output;
        }

        @Override
        public void serializeDal(char[][][] object, DataOutputStream os) throws IOException {
            if (object == null) {
                os.writeInt(-1);
                return;
            } 
            int len = object.length;
            os.writeInt(len);
            for (int i = 0; i < len; i++) {
                char[][] subArray = object[i];
                DefaultSerializers.CHAR_2D_ARRAY_SERIALIZER.serializeDal(subArray, os);
            }
        }
    }
    
    /**
     * Boolean variant of the same layout, delegating to BOOLEAN_2D_ARRAY_SERIALIZER.
     */
    public static class Boolean3DArraySerializer extends DalFormatSerializer<boolean[][][]> {
        @Override
        public boolean[][][] deserialize(ByteBuffer bBuffer) throws IOException {
            int len = bBuffer.getInt();
            if (len == -1) {
                return null;
            }
            boolean[][][] output = new boolean[len][][];
            for (int i = 0; i < len; i++) {
                output[i] = DefaultSerializers.BOOLEAN_2D_ARRAY_SERIALIZER.deserialize(bBuffer);
            }
            return output;
        }

        @Override
        public void serializeDal(boolean[][][] object, DataOutputStream os) throws IOException {
            if (object == null) {
                os.writeInt(-1);
                return;
            } 
            int len = object.length;
            os.writeInt(len);
            for (int i = 0; i < len; i++) {
                boolean[][] subArray = object[i];
                DefaultSerializers.BOOLEAN_2D_ARRAY_SERIALIZER.serializeDal(subArray, os);
            }
        }
    }

    /**
     * Byte variant of the same layout, delegating to BYTE_2D_ARRAY_SERIALIZER.
     */
    public static class Byte3DArraySerializer extends DalFormatSerializer<byte[][][]> {
        @Override
        public byte[][][] deserialize(ByteBuffer bBuffer) throws IOException {
            int len = bBuffer.getInt();
            if (len == -1) {
                return null;
            }
            byte[][][] output = new byte[len][][];
            for (int i = 0; i < len; i++) {
                output[i] = DefaultSerializers.BYTE_2D_ARRAY_SERIALIZER.deserialize(bBuffer);
            }
            return output;
        }

        @Override
        public void serializeDal(byte[][][] object, DataOutputStream os) throws IOException {
            if (object == null) {
                os.writeInt(-1);
                return;
            } 
            int len = object.length;
            os.writeInt(len);
            for (int i = 0; i < len; i++) {
                byte[][] subArray = object[i];
                DefaultSerializers.BYTE_2D_ARRAY_SERIALIZER.serializeDal(subArray, os);
            }
        }
    }
    
    /**
     * String variant: the ByteBuffer and DataOutputStream entry points each wrap their argument
     * once, and the overloads taking the String helpers do the work so that every nested level
     * reuses that helper.
     */
    public static class String3DArraySerializer extends DalFormatSerializer<String[][][]> {
        @Override
        public String[][][] deserialize(ByteBuffer bBuffer) throws IOException {
            // Wraps the buffer once; the overload below can also be called directly by code that
            // already holds a StringDeserializer.
            return deserialize(new StringSerializers.StringDeserializer(bBuffer));
        }
        
        public String[][][] deserialize(StringSerializers.StringDeserializer ois) throws IOException {
            // The count is read through ois rather than from the buffer, so every read at every
            // level goes through one reader.
            int len = ois.readInt();
            if (len == -1) {
                return null;
            }
            String[][][] output = new String[len][][];
            for (int i = 0; i < len; i++) {
                // The same ois is passed down, so the 2D level continues reading exactly where
                // this level stopped.
                output[i] = DefaultSerializers.STRING_2D_ARRAY_SERIALIZER.deserialize(ois);
            }
            return output;
        }

        @Override
        public void serializeDal(String[][][] object, DataOutputStream os) throws IOException {
            // One StringSerializer wraps os for the whole 3D array, and every nested level writes
            // through it.
            StringSerializers.StringSerializer oos = new StringSerializers.StringSerializer(os);
            serialize(object, oos);
            // Flushing happens only here, after all levels have written; serialize never flushes,
            // so a caller that supplies its own StringSerializer has to flush it.
            oos.flush();
        }
        
        /**
         * Same -1 null marker and count prefix as the primitive serializers, but written through
         * oos.
         */
        public void serialize(String[][][] object, StringSerializers.StringSerializer oos) throws IOException {
            if (object == null) {
                oos.writeInt(-1);
                return;
            } 
            int len = object.length;
            oos.writeInt(len);
            for (int i = 0; i < len; i++) {
                DefaultSerializers.STRING_2D_ARRAY_SERIALIZER.serialize(object[i], oos);
            }
        }
    }
    
    
}
