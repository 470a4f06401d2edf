/*
 * Reads and writes one-dimensional arrays in the DAL binary layout: a 4-byte element count
 * followed by the elements. A count of -1 stands for a null array in every serializer except the
 * String one. Writing goes to a DataOutputStream with multi-byte values in big-endian order, and
 * reading comes from a ByteBuffer in whatever byte order that buffer has. Each deserialize leaves
 * the buffer positioned just past the value it read, so reads of consecutive values can be
 * chained. Numeric and char arrays are staged through typed buffer views, bytes are copied raw,
 * booleans are packed eight per byte, and strings are delegated to StringSerializers.
 */
package gaia.cu1.tools.dal.jdbc.serialize;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

import org.apache.commons.lang3.ArrayUtils;

public class Array1DSerializers {

    public static class Int1DArraySerializer extends DalFormatSerializer<int[]>{

        @Override
        public int[] deserialize(ByteBuffer bBuffer) throws IOException {
            // The count is read with the buffer's own getInt, which moves the position past the
            // count before the typed view is created.
            int subLen = bBuffer.getInt();
            if (subLen != -1) {
                int[] subArray = new int[subLen];
                // asIntBuffer creates a view that starts at the current position and keeps its own
                // separate position, so this bulk get does not move bBuffer.
                bBuffer.asIntBuffer().get(subArray, 0, subLen);
                // Advances past the elements by hand; without this the next read would start
                // inside this array. For subLen 3 the position moves by 12 bytes.
                bBuffer.position(bBuffer.position() + (subLen * 4));
                return subArray;
            } else {
                return null;
            }
        }

        @Override
        public void serializeDal(int[] subArray, DataOutputStream os) throws IOException {
            // Null is recorded as the count -1 with no payload, which deserialize turns back into
            // null. An empty array is written as count 0 and read back as a new zero-length array.
            if (subArray == null) {
                os.writeInt(-1);
            } else {
                int subLen = subArray.length;
                // One buffer holds both the count and the elements, so 5 ints need 4 + 20 = 24
                // bytes. The count also goes through the int view, so it lands at index 0 and the
                // elements follow it.
                ByteBuffer bBuffer = ByteBuffer.allocate(4 + (subLen * 4));
                IntBuffer intBuffer = bBuffer.asIntBuffer();
                intBuffer.put(subLen);
                intBuffer.put(subArray, 0, subLen);
                // array() returns the whole backing array, so what gets written does not depend on
                // either buffer's position.
                os.write(bBuffer.array());
            }
        }
    }

    public static class Long1DArraySerializer extends DalFormatSerializer<long[]>{

        @Override
        public long[] deserialize(ByteBuffer bBuffer) throws IOException {
            int subLen = bBuffer.getInt();
            if (subLen != -1) {
                long[] subArray = new long[subLen];
                bBuffer.asLongBuffer().get(subArray, 0, subLen);
                // Longs take 8 bytes each, so 2 elements advance the position by 16.
                bBuffer.position(bBuffer.position() + (subLen * 8));
                return subArray;
            } else {
                return null;
            }
        }

        @Override
        public void serializeDal(long[] subArray, DataOutputStream os) throws IOException {
            if (subArray == null) {
                os.writeInt(-1);
            } else {
                int subLen = subArray.length;
                ByteBuffer bBuffer = ByteBuffer.allocate(4 + (subLen * 8));
                // putInt moves bBuffer's position to 4 before the view is made, so the long view
                // starts right after the count. Creating the view first would put the first long
                // over the count. For 2 longs the buffer is 4 + 16 = 20 bytes.
                bBuffer.putInt(subLen);
                LongBuffer longBuffer = bBuffer.asLongBuffer();
                longBuffer.put(subArray, 0, subLen);
                os.write(bBuffer.array());
            }
        }
    }

    public static class Float1DArraySerializer extends DalFormatSerializer<float[]>{
        
        @Override
        public float[] deserialize(ByteBuffer bBuffer) throws IOException {
            int subLen = bBuffer.getInt();
            if (subLen != -1) {
                float[] subArray = new float[subLen];
                bBuffer.asFloatBuffer().get(subArray, 0, subLen);
                bBuffer.position(bBuffer.position() + (subLen * 4));
                return subArray;
            } else {
                return null;
            }
        }

        @Override
        public void serializeDal(float[] subArray, DataOutputStream os) throws IOException {
            if (subArray == null) {
                os.writeInt(-1);
            } else {
                int subLen = subArray.length;
                ByteBuffer bBuffer = ByteBuffer.allocate(4 + (subLen * 4));
                // Uses the same ordering as the long writer: the count goes in through bBuffer
                // first, and the float view then begins at byte 4.
                bBuffer.putInt(subLen);
                FloatBuffer floatBuffer = bBuffer.asFloatBuffer();
                floatBuffer.put(subArray, 0, subLen);
                os.write(bBuffer.array());
            }
        }
    }

    public static class Double1DArraySerializer extends DalFormatSerializer<double[]>{

        @Override
        public double[] deserialize(ByteBuffer bBuffer) throws IOException {
            int subLen = bBuffer.getInt();
            if (subLen != -1) {
                double[] subArray = new double[subLen];
                bBuffer.asDoubleBuffer().get(subArray, 0, subLen);
                bBuffer.position(bBuffer.position() + (subLen * 8));
                return subArray;
            } else {
                return null;
            }
        }

        @Override
        public void serializeDal(double[] subArray, DataOutputStream os) throws IOException {
            if (subArray == null) {
                os.writeInt(-1);
            } else {
                int subLen = subArray.length;
                // For 3 doubles the buffer is 4 + 24 = 28 bytes.
                ByteBuffer bBuffer = ByteBuffer.allocate(4 + (subLen * 8));
                bBuffer.putInt(subLen);
                DoubleBuffer doubleBuffer = bBuffer.asDoubleBuffer();
                doubleBuffer.put(subArray, 0, subLen);
                os.write(bBuffer.array());
            }
        }
    }

    public static class Short1DArraySerializer extends DalFormatSerializer<short[]>{
        
        @Override
        public short[] deserialize(ByteBuffer bBuffer) throws IOException {
            int subLen = bBuffer.getInt();
            if (subLen != -1) {
                short[] subArray = new short[subLen];
                bBuffer.asShortBuffer().get(subArray, 0, subLen);
                // Shorts and chars both take 2 bytes per element, so 4 of them advance the
                // position by 8.
                bBuffer.position(bBuffer.position() + (subLen * 2));
                return subArray;
            } else {
                return null;
            }
        }

        @Override
        public void serializeDal(short[] subArray, DataOutputStream os) throws IOException {
            if (subArray == null) {
                os.writeInt(-1);
            } else {
                int subLen = subArray.length;
                ByteBuffer bBuffer = ByteBuffer.allocate(4 + (subLen * 2));
                bBuffer.putInt(subLen);
                ShortBuffer shortBuffer = bBuffer.asShortBuffer();
                shortBuffer.put(subArray, 0, subLen);
                os.write(bBuffer.array());
            }
        }
        
    }

    public static class Char1DArraySerializer extends DalFormatSerializer<char[]>{
        
        @Override
        public char[] deserialize(ByteBuffer bBuffer) throws IOException {
            int subLen = bBuffer.getInt();
            if (subLen != -1) {
                char[] subArray = new char[subLen];
                bBuffer.asCharBuffer().get(subArray, 0, subLen);
                bBuffer.position(bBuffer.position() + (subLen * 2));
                return subArray;
            } else {
                return null;
            }
        }

        @Override
        public void serializeDal(char[] subArray, DataOutputStream os) throws IOException {
            if (subArray == null) {
                os.writeInt(-1);
            } else {
                int subLen = subArray.length;
                ByteBuffer bBuffer = ByteBuffer.allocate(4 + (subLen * 2));
                bBuffer.putInt(subLen);
                CharBuffer charBuffer = bBuffer.asCharBuffer();
                charBuffer.put(subArray, 0, subLen);
                os.write(bBuffer.array());
            }
        }
    }

    public static class Boolean1DArraySerializer extends DalFormatSerializer<boolean[]>{
        
        @Override
        public boolean[] deserialize(ByteBuffer bBuffer) throws IOException {
            // Only the count is read here; the packed bits are decoded by the two-argument
            // overload, which can also be called directly when the count is already known.
            int subLen = bBuffer.getInt();
            if (subLen != -1) {
                return deserialize(bBuffer, subLen);
            } else {
                return null;
            }
        }
        
        /**
         * Decodes subLen values from (subLen + 7) / 8 bytes, reading them one at a time with
         * get(). Each get() moves the position, so bBuffer ends just after the last packed byte
         * with no manual position update.
         */
        public boolean[] deserialize(ByteBuffer bBuffer, int subLen){
            if(subLen == 0){
                // With zero elements no bytes are read, and the shared empty constant is returned
                // instead of a new array.
                return ArrayUtils.EMPTY_BOOLEAN_ARRAY;
            }

            boolean[] subArray = new boolean[subLen];
            // Values are packed 8 per byte, least significant bit first
            int nBytes = (subLen + 7) / 8;

            // b is the element index across all bytes and i is the byte index. With subLen 10 two
            // bytes are read: all 8 bits of the first, then bits 0 and 1 of the second, where the
            // break stops before bits that belong to no element.
            for (int b = 0, i = 0; i < nBytes ; i++) {
                byte bValue = bBuffer.get();
                // Parse bValue
                for (int j = 0; j < 8; j++) {
                    // Bit j of byte i holds element 8*i + j; bits that are clear leave the array's
                    // default of false in place.
                    if((bValue & (1L << j)) != 0){
                        subArray[b] = true;
                    }
                    b++;
                    // The break leaves only the inner loop, but it can only happen in the last
                    // byte, so the outer loop ends at the same point.
                    if (b >= subLen)
                    {
                        break;
                    }
                }
            }
            return subArray;
        }

        @Override
        public void serializeDal(boolean[] subArray, DataOutputStream os) throws IOException {
            if (subArray == null) {
                os.writeInt(-1);
            } else {
                int subLen = subArray.length;
                // The count is written here, not in serializeAsBitSet, which writes only the
                // packed bytes. A reader must get the count first, as deserialize does before
                // calling its overload.
                os.writeInt(subLen);
                serializeAsBitSet(subArray, os);
            }
        }

        public void serializeAsBitSet(boolean[] subArray, DataOutputStream os)
                throws IOException
        {
            int subLen = subArray.length;
            // Trailing bits of the last byte stay 0: 10 values need 2 bytes, and bits 2 to 7 of
            // the second byte are unused.
            int nBytes = (subLen + 7)  / 8;
            byte[]  bytes = new byte[nBytes];
            for (int j = 0; j < subLen; j++) {
                if(subArray[j]){
                    // For example, element 10 lands in byte 1 at bit 2.
                    int byteIndex = j / 8;
                    int bitIndex = j % 8;

                    // This sets bit bitIndex of bytes[byteIndex] to 1 without changing any other bit.
                    bytes[byteIndex] |= (1L << bitIndex);
                }
            }

            os.write(bytes);
        }
    }

    public static class Byte1DArraySerializer extends DalFormatSerializer<byte[]>{
        
        @Override
        public byte[] deserialize(ByteBuffer bBuffer) throws IOException {
            int subLen = bBuffer.getInt();
            if (subLen != -1) {
                byte[] subArray = new byte[subLen];
                // The bulk get on bBuffer itself advances its position, so unlike the view-based
                // readers no manual skip follows.
                bBuffer.get(subArray, 0, subLen);
                return subArray;
            } else {
                return null;
            }
        }

        @Override
        public void serializeDal(byte[] subArray, DataOutputStream os) throws IOException {
            if (subArray == null) {
                os.writeInt(-1);
            } else {
                int subLen = subArray.length;
                os.writeInt(subLen);
                // The raw bytes follow the count directly, with no staging buffer.
                os.write(subArray);
            }
        }

    }

    public static class String1DArraySerializer extends DalFormatSerializer<String[]>{
        
        @Override
        public String[] deserialize(ByteBuffer bBuffer) throws IOException {
            // The count is used directly as the array size. This reader has no -1 branch, so it
            // pairs with the writer below, which always writes a real count.
            int dim0 = bBuffer.getInt();
            
            // A single StringDeserializer reads every entry from the shared buffer in sequence, so
            // entries come back in the order the writer produced them.
            StringSerializers.StringDeserializer serStringReader =
                    new StringSerializers.StringDeserializer(bBuffer);
            
            String[] output = new String[dim0];
            for (int i = 0; i < dim0; i++) {
                output[i] = serStringReader.readString();
            }
            
            return output;
        }
        
        @Override
        public void serializeDal(String[] object, DataOutputStream os) throws IOException {            
            // object must be non-null; there is no null marker for String arrays.
            int dim0 = object.length;
            os.writeInt(dim0);
            
            // A single StringSerializer writes every entry, matching the single StringDeserializer
            // on the reading side.
            StringSerializers.StringSerializer stringSer =
                    new StringSerializers.StringSerializer(os);
            
            for (int i = 0; i < dim0; i++) {
                stringSer.writeString(object[i]);
            }
            
            // flush is called once, after every entry has been written, rather than after each
            // string.
            stringSer.flush();
        }
    }
}
