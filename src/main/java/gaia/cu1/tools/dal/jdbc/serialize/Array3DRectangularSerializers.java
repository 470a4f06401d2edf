/*
 * Binary writers and readers for rectangular 3D arrays of the eight primitive types and of String.
 * Each serializeDal takes len0, len1 and len2 from array, array[0] and array[0][0]. It writes them
 * as three ints, then writes the elements with k varying fastest, then j, then i. Each deserialize
 * reads the three ints back, allocates output to those lengths, and fills it in the same order.
 * The numeric, char and byte types build one heap ByteBuffer sized for header plus data and write
 * it with a single os.write. The boolean and String types write the header with os.writeInt and
 * each element or row through a helper serializer. A reader must start exactly at the header
 * written by the matching writer.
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

/**
 * Factory for 3 dimensions array (& Strings) Serializers/Deserializers (DalFormatSerializer implementation).
 */
public class Array3DRectangularSerializers {

    /** Rectangular Three dimensions */
    public static final int THREE_DIMENSIONS = 3;

    /** Rectangular Array of int */
    public static class Int3DRectangularArraySerializer extends DalFormatSerializer<int[][][]> {

        /**
         * Reads the 12-byte header with getInt, which advances bBuffer, then reads elements
         * through an IntBuffer view starting at the position after the header. Reads through the
         * view leave bBuffer's own position just past the header.
         */
        @Override
        public int[][][] deserialize(final ByteBuffer bBuffer) throws IOException {
            final int[][][] output;
            // Read length and allocate
            final int len0 = bBuffer.getInt();
            final int len1 = bBuffer.getInt();
            final int len2 = bBuffer.getInt();
            final IntBuffer intBuffer = bBuffer.asIntBuffer();
            output = new int[len0][][];
            for (int i = 0; i < len0; i++) {
                output[i] = new int[len1][];
                for (int j = 0; j < len1; j++) {
                    output[i][j] = new int[len2];
                    // Each get copies the next len2 ints, so rows come back in the order
                    // serializeDal put them. A buffer holding fewer than len0*len1*len2 ints after
                    // the header makes get throw BufferUnderflowException.
                    intBuffer.get(output[i][j], 0, len2);
                }
            }
            return output;
        }

        /**
         * Requires a non-empty array with non-empty array[0] and non-null array[0][0]. Any
         * array[i][j] shorter than len2 makes put throw IndexOutOfBoundsException, and a longer
         * one is written only up to len2.
         */
        @Override
        public void serializeDal(final int[][][] array, final DataOutputStream os) throws IOException {
            final int len0 = array.length;
            // Only array[0] and array[0][0] are measured; no other row is checked here, so the
            // array has to be rectangular before this call.
            final int len1 = array[0].length;
            final int len2 = array[0][0].length;
            // Build intBuffer with contiguous element of the array
            final ByteBuffer bBuffer = ByteBuffer.allocate(THREE_DIMENSIONS * Integer.SIZE / Byte.SIZE + len0 * len1
                    * len2 * (Integer.SIZE / Byte.SIZE));
            // The allocation is 12 header bytes plus 4 per element; for example, 2x3x4 gives 12 +
            // 24*4 = 108 bytes. The view is taken at position 0, so the three length puts fill the
            // header and the element puts follow in the same view.
            final IntBuffer intBuffer = bBuffer.asIntBuffer();
            // Write length for each dimension
            intBuffer.put(len0);
            intBuffer.put(len1);
            intBuffer.put(len2);
            for (int i = 0; i < len0; i++) {
                for (int j = 0; j < len1; j++) {
                    intBuffer.put(array[i][j], 0, len2);
                }
            }
            // Write the buffer into the stream
            os.write(bBuffer.array());
        }
    }

    /** Rectangular Array of long */
    public static class Long3DRectangularArraySerializer extends DalFormatSerializer<long[][][]> {

        /**
         * The header getInt calls move bBuffer to offset 12 before asLongBuffer is called, so the
         * view's first long is the first element. Taking the view first would read the lengths as
         * part of a long.
         */
        @Override
        public long[][][] deserialize(final ByteBuffer bBuffer) throws IOException {
            final long[][][] output;
            // Read length and allocate
            final int len0 = bBuffer.getInt();
            final int len1 = bBuffer.getInt();
            final int len2 = bBuffer.getInt();
            final LongBuffer longBuffer = bBuffer.asLongBuffer();
            output = new long[len0][][];
            for (int i = 0; i < len0; i++) {
                output[i] = new long[len1][];
                for (int j = 0; j < len1; j++) {
                    output[i][j] = new long[len2];
                    longBuffer.get(output[i][j], 0, len2);
                }
            }
            return output;
        }

        @Override
        public void serializeDal(final long[][][] array, final DataOutputStream os) throws IOException {
            final int len0 = array.length;
            final int len1 = array[0].length;
            final int len2 = array[0][0].length;
            // Build buffer with contiguous element of the array
            final ByteBuffer bBuffer = ByteBuffer.allocate(THREE_DIMENSIONS * Integer.SIZE / Byte.SIZE + len0 * len1
                    * len2 * (Long.SIZE / Byte.SIZE));

            // Write length for each dimension
            bBuffer.putInt(len0);
            bBuffer.putInt(len1);
            bBuffer.putInt(len2);
            // The view is taken after the three putInt calls have advanced bBuffer to 12, which
            // places the elements after the header. bBuffer.array() still returns every byte, for
            // example 12 + 24*8 = 204 for a 2x3x4 array.
            final LongBuffer longBuffer = bBuffer.asLongBuffer();
            for (int i = 0; i < len0; i++) {
                for (int j = 0; j < len1; j++) {
                    longBuffer.put(array[i][j], 0, len2);
                }
            }
            // Write the buffer into the stream
            os.write(bBuffer.array());
        }
    }

    /** Rectangular Array of float */
    public static class Float3DRectangularArraySerializer extends DalFormatSerializer<float[][][]> {

        /**
         * Same layout as the long reader, with 4-byte floats. ByteBuffer's default big-endian
         * order on both sides keeps header and elements consistent.
         */
        @Override
        public float[][][] deserialize(final ByteBuffer bBuffer) throws IOException {
            final float[][][] output;
            // Read length and allocate
            final int len0 = bBuffer.getInt();
            final int len1 = bBuffer.getInt();
            final int len2 = bBuffer.getInt();
            final FloatBuffer floatBuffer = bBuffer.asFloatBuffer();
            output = new float[len0][][];
            for (int i = 0; i < len0; i++) {
                output[i] = new float[len1][];
                for (int j = 0; j < len1; j++) {
                    output[i][j] = new float[len2];
                    floatBuffer.get(output[i][j], 0, len2);
                }
            }
            return output;
        }

        @Override
        public void serializeDal(final float[][][] array, final DataOutputStream os) throws IOException {
            final int len0 = array.length;
            final int len1 = array[0].length;
            final int len2 = array[0][0].length;
            // Build buffer with contiguous element of the array
            final ByteBuffer bBuffer = ByteBuffer.allocate(THREE_DIMENSIONS * Integer.SIZE / Byte.SIZE + len0 * len1
                    * len2 * (Float.SIZE / Byte.SIZE));
            // Write length for each dimension
            bBuffer.putInt(len0);
            bBuffer.putInt(len1);
            bBuffer.putInt(len2);
            // Created after the header puts for the same offset reason as in the long writer; a
            // 2x3x4 float array yields 12 + 24*4 = 108 bytes.
            final FloatBuffer floatBuffer = bBuffer.asFloatBuffer();
            for (int i = 0; i < len0; i++) {
                for (int j = 0; j < len1; j++) {
                    floatBuffer.put(array[i][j], 0, len2);
                }
            }
            // Write the buffer into the stream
            os.write(bBuffer.array());
        }
    }

    /** Rectangular Array of double */
    public static class Double3DRectangularArraySerializer extends DalFormatSerializer<double[][][]> {

        /**
         * Same header-then-view reading, with 8-byte doubles and len2 doubles consumed per row.
         */
        @Override
        public double[][][] deserialize(final ByteBuffer bBuffer) throws IOException {
            final double[][][] output;
            // Read length and allocate
            final int len0 = bBuffer.getInt();
            final int len1 = bBuffer.getInt();
            final int len2 = bBuffer.getInt();
            final DoubleBuffer doubleBuffer = bBuffer.asDoubleBuffer();
            output = new double[len0][][];
            for (int i = 0; i < len0; i++) {
                output[i] = new double[len1][];
                for (int j = 0; j < len1; j++) {
                    output[i][j] = new double[len2];
                    doubleBuffer.get(output[i][j], 0, len2);
                }
            }
            return output;
        }

        @Override
        public void serializeDal(final double[][][] array, final DataOutputStream os) throws IOException {
            final int len0 = array.length;
            final int len1 = array[0].length;
            final int len2 = array[0][0].length;
            // Build buffer with contiguous element of the array
            final ByteBuffer bBuffer = ByteBuffer.allocate(THREE_DIMENSIONS * Integer.SIZE / Byte.SIZE + len0 * len1
                    * len2 * (Double.SIZE / Byte.SIZE));
            // Write length for each dimension
            bBuffer.putInt(len0);
            bBuffer.putInt(len1);
            bBuffer.putInt(len2);
            // A 2x2x2 double array yields 12 + 8*8 = 76 bytes.
            final DoubleBuffer doubleBuffer = bBuffer.asDoubleBuffer();
            for (int i = 0; i < len0; i++) {
                for (int j = 0; j < len1; j++) {
                    doubleBuffer.put(array[i][j], 0, len2);
                }
            }
            // Write the buffer into the stream
            os.write(bBuffer.array());
        }
    }

    /** Rectangular Array of short */
    public static class Short3DRectangularArraySerializer extends DalFormatSerializer<short[][][]> {

        /**
         * Shorts follow the same header-then-view pattern, two bytes per element.
         */
        @Override
        public short[][][] deserialize(final ByteBuffer bBuffer) throws IOException {
            final short[][][] output;
            // Read length and allocate
            final int len0 = bBuffer.getInt();
            final int len1 = bBuffer.getInt();
            final int len2 = bBuffer.getInt();
            final ShortBuffer shortBuffer = bBuffer.asShortBuffer();
            output = new short[len0][][];
            for (int i = 0; i < len0; i++) {
                output[i] = new short[len1][];
                for (int j = 0; j < len1; j++) {
                    output[i][j] = new short[len2];
                    shortBuffer.get(output[i][j], 0, len2);
                }
            }
            return output;
        }

        @Override
        public void serializeDal(final short[][][] array, final DataOutputStream os) throws IOException {
            final int len0 = array.length;
            final int len1 = array[0].length;
            final int len2 = array[0][0].length;
            // Build buffer with contiguous element of the array
            final ByteBuffer bBuffer = ByteBuffer.allocate(THREE_DIMENSIONS * Integer.SIZE / Byte.SIZE + len0 * len1
                    * len2 * (Short.SIZE / Byte.SIZE));
            // Write length for each dimension
            bBuffer.putInt(len0);
            bBuffer.putInt(len1);
            bBuffer.putInt(len2);
            // Shorts take 2 bytes each, so a 2x3x4 array gives 12 + 24*2 = 60 bytes.
            final ShortBuffer shortBuffer = bBuffer.asShortBuffer();
            for (int i = 0; i < len0; i++) {
                for (int j = 0; j < len1; j++) {
                    shortBuffer.put(array[i][j], 0, len2);
                }
            }
            // Write the buffer into the stream
            os.write(bBuffer.array());
        }
    }

    /** Rectangular Array of byte */
    public static class Byte3DRectangularArraySerializer extends DalFormatSerializer<byte[][][]> {

        /**
         * Bytes are read straight from bBuffer with no view. Unlike the other primitive readers,
         * this one leaves bBuffer's position after the last element it read.
         */
        @Override
        public byte[][][] deserialize(final ByteBuffer bBuffer) throws IOException {
            final byte[][][] output;
            // Read length and allocate
            final int len0 = bBuffer.getInt();
            final int len1 = bBuffer.getInt();
            final int len2 = bBuffer.getInt();
            output = new byte[len0][][];
            for (int i = 0; i < len0; i++) {
                output[i] = new byte[len1][];
                for (int j = 0; j < len1; j++) {
                    output[i][j] = new byte[len2];
                    bBuffer.get(output[i][j], 0, len2);
                }
            }
            return output;
        }

        @Override
        public void serializeDal(final byte[][][] array, final DataOutputStream os) throws IOException {
            final int len0 = array.length;
            final int len1 = array[0].length;
            final int len2 = array[0][0].length;
            // Build buffer with contiguous element of the array
            final ByteBuffer bBuffer = ByteBuffer.allocate(THREE_DIMENSIONS * Integer.SIZE / Byte.SIZE + len0 * len1
                    * len2 * (Byte.SIZE / Byte.SIZE));
            // Write length for each dimension
            bBuffer.putInt(len0);
            bBuffer.putInt(len1);
            bBuffer.putInt(len2);

            // Elements go directly into bBuffer after the header, since Byte.SIZE / Byte.SIZE is
            // 1; a 2x3x4 array gives 12 + 24 = 36 bytes.
            for (int i = 0; i < len0; i++) {
                for (int j = 0; j < len1; j++) {
                    bBuffer.put(array[i][j], 0, len2);
                }
            }
            // Write the buffer into the stream
            os.write(bBuffer.array());
        }
    }

    /** Rectangular Array of char */
    public static class Char3DRectangularArraySerializer extends DalFormatSerializer<char[][][]> {

        /**
         * Chars are read as 2-byte units through a CharBuffer view held in the variable
         * shortBuffer, starting after the header.
         */
        @Override
        public char[][][] deserialize(final ByteBuffer bBuffer) throws IOException {
            final char[][][] output;
            // Read length and allocate
            final int len0 = bBuffer.getInt();
            final int len1 = bBuffer.getInt();
            final int len2 = bBuffer.getInt();
            final CharBuffer shortBuffer = bBuffer.asCharBuffer();
            output = new char[len0][][];
            for (int i = 0; i < len0; i++) {
                output[i] = new char[len1][];
                for (int j = 0; j < len1; j++) {
                    output[i][j] = new char[len2];
                    shortBuffer.get(output[i][j], 0, len2);
                }
            }
            return output;
        }

        @Override
        public void serializeDal(final char[][][] array, final DataOutputStream os) throws IOException {
            final int len0 = array.length;
            final int len1 = array[0].length;
            final int len2 = array[0][0].length;
            // Build buffer with contiguous element of the array
            final ByteBuffer bBuffer = ByteBuffer.allocate(THREE_DIMENSIONS * Integer.SIZE / Byte.SIZE + len0 * len1
                    * len2 * (Character.SIZE / Byte.SIZE));
            // Write length for each dimension
            bBuffer.putInt(len0);
            bBuffer.putInt(len1);
            bBuffer.putInt(len2);
            // The view is taken after the header puts; a 2x3x4 char array gives 12 + 24*2 = 60
            // bytes.
            final CharBuffer shortBuffer = bBuffer.asCharBuffer();
            for (int i = 0; i < len0; i++) {
                for (int j = 0; j < len1; j++) {
                    shortBuffer.put(array[i][j], 0, len2);
                }
            }
            // Write the buffer into the stream
            os.write(bBuffer.array());
        }
    }

    /** Rectangular Array of boolean */
    public static class Boolean3DRectangularArraySerializer extends DalFormatSerializer<boolean[][][]> {

        /**
         * Reads the three ints, then lets BOOLEAN_1D_ARRAY_SERIALIZER decode len2 values per row
         * from bBuffer. Each call has to consume exactly what serializeAsBitSet wrote for one row,
         * or every later row is read from the wrong offset.
         */
        @Override
        public boolean[][][] deserialize(final ByteBuffer bBuffer) throws IOException {
            final boolean[][][] output;
            // Read length and allocate
            final int len0 = bBuffer.getInt();
            final int len1 = bBuffer.getInt();
            final int len2 = bBuffer.getInt();
            output = new boolean[len0][][];
            for (int i = 0; i < len0; i++) {
                output[i] = new boolean[len1][];
                for (int j = 0; j < len1; j++) {
                    output[i][j] = new boolean[len2];
                    output[i][j] = DefaultSerializers.BOOLEAN_1D_ARRAY_SERIALIZER.deserialize(bBuffer, len2);
                }
            }
            return output;
        }

        /**
         * Writes the header with os.writeInt, which is big-endian like ByteBuffer's default, so
         * the reader's getInt calls decode it. The rows then follow one after another with no
         * separator, each through serializeAsBitSet.
         */
        @Override
        public void serializeDal(final boolean[][][] array, final DataOutputStream os) throws IOException {
            final int len0 = array.length;
            final int len1 = array[0].length;
            final int len2 = array[0][0].length;
            // Write length for each dimension
            os.writeInt(len0);
            os.writeInt(len1);
            os.writeInt(len2);
            for (int i = 0; i < len0; i++) {
                for (int j = 0; j < len1; j++) {
                    // Write each BooleanArray
                    DefaultSerializers.BOOLEAN_1D_ARRAY_SERIALIZER.serializeAsBitSet(array[i][j], os);
                }
            }
        }
    }

    /** Rectangular Array of String */
    public static class String3DRectangularArraySerializer extends DalFormatSerializer<String[][][]> {

        /**
         * A single StringDeserializer wraps bBuffer for all len0*len1*len2 reads, so strings are
         * consumed in i, j, k order exactly as serializeDal wrote them.
         */
        @Override
        public String[][][] deserialize(final ByteBuffer bBuffer) throws IOException {
            final String[][][] output;
            // Read length and allocate
            final int len0 = bBuffer.getInt();
            final int len1 = bBuffer.getInt();
            final int len2 = bBuffer.getInt();
            final StringSerializers.StringDeserializer deserString = new StringSerializers.StringDeserializer(bBuffer);
            output = new String[len0][][];
            for (int i = 0; i < len0; i++) {
                output[i] = new String[len1][];
                for (int j = 0; j < len1; j++) {
                    output[i][j] = new String[len2];
                    for (int k = 0; k < len2; k++) {
                        output[i][j][k] = deserString.readString();
                    }
                }
            }
            return output;
        }

        /**
         * Like the boolean writer, writes the header with os.writeInt and then each String through
         * one shared StringSerializer. A null String element is passed on as is, so how it is
         * encoded depends on writeString.
         */
        @Override
        public void serializeDal(final String[][][] array, final DataOutputStream os) throws IOException {
            final int len0 = array.length;
            final int len1 = array[0].length;
            final int len2 = array[0][0].length;
            os.writeInt(len0);
            os.writeInt(len1);
            os.writeInt(len2);
            // Write each String
            final StringSerializers.StringSerializer oos = new StringSerializers.StringSerializer(os);
            for (int i = 0; i < len0; i++) {
                for (int j = 0; j < len1; j++) {
                    for (int k = 0; k < len2; k++) {
                        oos.writeString(array[i][j][k]);
                    }
                }
            }
            // Called once, after all len0*len1*len2 strings have gone through oos, rather than
            // after each one.
            oos.flush();
        }
    }

}
