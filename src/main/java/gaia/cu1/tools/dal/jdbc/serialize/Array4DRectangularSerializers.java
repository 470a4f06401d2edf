/*
 * Converts four-dimensional arrays of each primitive type and of String to and from a binary form
 * in which every sub-array at a given level has the same length. serializeDal writes a 16-byte
 * header of four int lengths, taken from the first element at each level, and then every element
 * in row-major order. deserialize reads the same header and rebuilds the nested arrays in that
 * order. The numeric and char variants fill one ByteBuffer sized for header plus data and write
 * its backing array in a single call. The boolean and String variants write the header straight to
 * the DataOutputStream and pass each innermost row or element to a helper.
 */
package gaia.cu1.tools.dal.jdbc.serialize;

import gaia.cu1.tools.dal.jdbc.serialize.StringSerializers.StringDeserializer;
import gaia.cu1.tools.dal.jdbc.serialize.StringSerializers.StringSerializer;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

public class Array4DRectangularSerializers {
    public static final int FOUR_DIMENSIONS = 4;

    /**
     * Int variant: each element takes four bytes after the 16-byte header.
     */
    public static class Int4DRectangularArraySerializer extends DalFormatSerializer<int[][][][]> {
        @Override
        public int[][][][] deserialize(final ByteBuffer bBuffer) throws IOException {
            // The header is read in the order serializeDal writes it, outer length first and
            // innermost length last.
            final int dim0 = bBuffer.getInt();
            final int dim1 = bBuffer.getInt();
            final int dim2 = bBuffer.getInt();
            final int dim3 = bBuffer.getInt();
            // The int view starts at bBuffer's current position, just past the 16 header bytes, so
            // element reads begin at the data; reads through the view do not move bBuffer's own
            // position.
            final IntBuffer intBuffer = bBuffer.asIntBuffer();

            final int[][][][] output = new int[dim0][][][];
            for (int i = 0; i < dim0; ++i) {
                output[i] = new int[dim1][][];
                for (int j = 0; j < dim1; ++j) {
                    output[i][j] = new int[dim2][];
                    for (int k = 0; k < dim2; ++k) {
                        output[i][j][k] = new int[dim3];
                        // Each call copies the next dim3 ints, so rows come back in the order they
                        // were written: for dims 2,3,4,5 there are 24 rows and output[1][0][0] is
                        // the 13th (1*12 + 0*4 + 0 = 12, counting from zero).
                        intBuffer.get(output[i][j][k], 0, dim3);
                    }
                }
            }

            return output;
        }

        @Override
        public void serializeDal(final int[][][][] object, final DataOutputStream os) throws IOException {
            final int dim0 = object.length;
            // Lengths come only from the first element at each level, so every level must be
            // non-empty, since an empty one makes the [0] index throw. Every sibling must also be
            // at least as long as the first, because a shorter one throws inside the loops below.
            final int dim1 = object[0].length;
            final int dim2 = object[0][0].length;
            final int dim3 = object[0][0][0].length;

            // 16 bytes hold the four lengths and each element takes 4 more; for dims 2,3,4,5 that
            // is 16 + 120 * 4 = 496 bytes. The size is computed in int, so the byte count must fit
            // in an int.
            final ByteBuffer bBuffer = ByteBuffer.allocate(16 + dim0 * dim1 * dim2 * dim3 * 4);
            // The view starts at position 0, so the four lengths put through it fill the header
            // bytes and the elements follow; only the view's position tracks these writes.
            final IntBuffer intBuffer = bBuffer.asIntBuffer();
            intBuffer.put(dim0);
            intBuffer.put(dim1);
            intBuffer.put(dim2);
            intBuffer.put(dim3);

            for (int i = 0; i < dim0; i++) {
                for (int j = 0; j < dim1; j++) {
                    for (int k = 0; k < dim2; k++) {
                        // Copies exactly dim3 values of each row: a shorter row throws, and values
                        // past dim3 in a longer row are not written.
                        intBuffer.put(object[i][j][k], 0, dim3);
                    }
                }
            }

            // array() returns the whole backing array whatever the buffer's position, and the
            // header and loops fill every byte of it.
            os.write(bBuffer.array());
        }
    }

    public static class Long4DRectangularArraySerializer extends DalFormatSerializer<long[][][][]> {
        @Override
        public long[][][][] deserialize(final ByteBuffer bBuffer) throws IOException {
            final int dim0 = bBuffer.getInt();
            final int dim1 = bBuffer.getInt();
            final int dim2 = bBuffer.getInt();
            final int dim3 = bBuffer.getInt();
            // Created after the four getInt calls so the view begins at byte 16, where
            // serializeDal placed the first long.
            final LongBuffer longBuffer = bBuffer.asLongBuffer();

            final long[][][][] output = new long[dim0][][][];
            for (int i = 0; i < dim0; ++i) {
                output[i] = new long[dim1][][];
                for (int j = 0; j < dim1; ++j) {
                    output[i][j] = new long[dim2][];
                    for (int k = 0; k < dim2; ++k) {
                        output[i][j][k] = new long[dim3];
                        longBuffer.get(output[i][j][k], 0, dim3);
                    }
                }
            }

            return output;
        }

        @Override
        public void serializeDal(final long[][][][] object, final DataOutputStream os) throws IOException {
            final int dim0 = object.length;
            final int dim1 = object[0].length;
            final int dim2 = object[0][0].length;
            final int dim3 = object[0][0][0].length;

            // Each long takes 8 bytes after the header; dims 1,2,2,2 give 16 + 8 * 8 = 80 bytes.
            final ByteBuffer bBuffer = ByteBuffer.allocate(16 + dim0 * dim1 * dim2 * dim3 * 8);
            bBuffer.putInt(dim0);
            bBuffer.putInt(dim1);
            bBuffer.putInt(dim2);
            bBuffer.putInt(dim3);
            // The lengths were put on bBuffer itself, moving its position to 16, so this view
            // begins at the data. A view created before the putInt calls would start at byte 0 and
            // overwrite the header.
            final LongBuffer longBuffer = bBuffer.asLongBuffer();

            for (int i = 0; i < dim0; i++) {
                for (int j = 0; j < dim1; j++) {
                    for (int k = 0; k < dim2; k++) {
                        longBuffer.put(object[i][j][k], 0, dim3);
                    }
                }
            }

            os.write(bBuffer.array());
        }
    }

    public static class Float4DRectangularArraySerializer extends DalFormatSerializer<float[][][][]> {
        @Override
        public float[][][][] deserialize(final ByteBuffer bBuffer) throws IOException {
            final int dim0 = bBuffer.getInt();
            final int dim1 = bBuffer.getInt();
            final int dim2 = bBuffer.getInt();
            final int dim3 = bBuffer.getInt();
            final FloatBuffer floatBuffer = bBuffer.asFloatBuffer();

            final float[][][][] output = new float[dim0][][][];
            for (int i = 0; i < dim0; ++i) {
                output[i] = new float[dim1][][];
                for (int j = 0; j < dim1; ++j) {
                    output[i][j] = new float[dim2][];
                    for (int k = 0; k < dim2; ++k) {
                        output[i][j][k] = new float[dim3];
                        floatBuffer.get(output[i][j][k], 0, dim3);
                    }
                }
            }

            return output;
        }

        @Override
        public void serializeDal(final float[][][][] object, final DataOutputStream os) throws IOException {
            final int dim0 = object.length;
            final int dim1 = object[0].length;
            final int dim2 = object[0][0].length;
            final int dim3 = object[0][0][0].length;

            // Floats take 4 bytes each, giving the same layout and size as the int variant.
            final ByteBuffer bBuffer = ByteBuffer.allocate(16 + dim0 * dim1 * dim2 * dim3 * 4);
            bBuffer.putInt(dim0);
            bBuffer.putInt(dim1);
            bBuffer.putInt(dim2);
            bBuffer.putInt(dim3);
            final FloatBuffer floatBuffer = bBuffer.asFloatBuffer();

            for (int i = 0; i < dim0; i++) {
                for (int j = 0; j < dim1; j++) {
                    for (int k = 0; k < dim2; k++) {
                        floatBuffer.put(object[i][j][k], 0, dim3);
                    }
                }
            }

            os.write(bBuffer.array());
        }
    }

    public static class Double4DRectangularArraySerializer extends DalFormatSerializer<double[][][][]> {
        @Override
        public double[][][][] deserialize(final ByteBuffer bBuffer) throws IOException {
            final int dim0 = bBuffer.getInt();
            final int dim1 = bBuffer.getInt();
            final int dim2 = bBuffer.getInt();
            final int dim3 = bBuffer.getInt();
            // The view starts after the 16 header bytes read above; each double is read as 8
            // bytes.
            final DoubleBuffer doubleBuffer = bBuffer.asDoubleBuffer();

            final double[][][][] output = new double[dim0][][][];
            for (int i = 0; i < dim0; ++i) {
                output[i] = new double[dim1][][];
                for (int j = 0; j < dim1; ++j) {
                    output[i][j] = new double[dim2][];
                    for (int k = 0; k < dim2; ++k) {
                        output[i][j][k] = new double[dim3];
                        doubleBuffer.get(output[i][j][k], 0, dim3);
                    }
                }
            }

            return output;
        }

        @Override
        public void serializeDal(final double[][][][] object, final DataOutputStream os) throws IOException {
            final int dim0 = object.length;
            final int dim1 = object[0].length;
            final int dim2 = object[0][0].length;
            final int dim3 = object[0][0][0].length;

            // Doubles take 8 bytes each; dims 2,2,2,2 give 16 + 16 * 8 = 144 bytes.
            final ByteBuffer bBuffer = ByteBuffer.allocate(16 + dim0 * dim1 * dim2 * dim3 * 8);
            bBuffer.putInt(dim0);
            bBuffer.putInt(dim1);
            bBuffer.putInt(dim2);
            bBuffer.putInt(dim3);
            final DoubleBuffer doubleBuffer = bBuffer.asDoubleBuffer();

            for (int i = 0; i < dim0; i++) {
                for (int j = 0; j < dim1; j++) {
                    for (int k = 0; k < dim2; k++) {
                        doubleBuffer.put(object[i][j][k], 0, dim3);
                    }
                }
            }

            os.write(bBuffer.array());
        }
    }

    public static class Short4DRectangularArraySerializer extends DalFormatSerializer<short[][][][]> {
        @Override
        public short[][][][] deserialize(final ByteBuffer bBuffer) throws IOException {
            final int dim0 = bBuffer.getInt();
            final int dim1 = bBuffer.getInt();
            final int dim2 = bBuffer.getInt();
            final int dim3 = bBuffer.getInt();
            final ShortBuffer shortBuffer = bBuffer.asShortBuffer();

            final short[][][][] output = new short[dim0][][][];
            for (int i = 0; i < dim0; ++i) {
                output[i] = new short[dim1][][];
                for (int j = 0; j < dim1; ++j) {
                    output[i][j] = new short[dim2][];
                    for (int k = 0; k < dim2; ++k) {
                        output[i][j][k] = new short[dim3];
                        shortBuffer.get(output[i][j][k], 0, dim3);
                    }
                }
            }

            return output;
        }

        @Override
        public void serializeDal(final short[][][][] object, final DataOutputStream os) throws IOException {
            final int dim0 = object.length;
            final int dim1 = object[0].length;
            final int dim2 = object[0][0].length;
            final int dim3 = object[0][0][0].length;

            // Shorts take 2 bytes each; dims 2,2,2,3 give 16 + 24 * 2 = 64 bytes.
            final ByteBuffer bBuffer = ByteBuffer.allocate(16 + dim0 * dim1 * dim2 * dim3 * 2);
            bBuffer.putInt(dim0);
            bBuffer.putInt(dim1);
            bBuffer.putInt(dim2);
            bBuffer.putInt(dim3);
            final ShortBuffer shortBuffer = bBuffer.asShortBuffer();

            for (int i = 0; i < dim0; i++) {
                for (int j = 0; j < dim1; j++) {
                    for (int k = 0; k < dim2; k++) {
                        shortBuffer.put(object[i][j][k], 0, dim3);
                    }
                }
            }

            os.write(bBuffer.array());
        }
    }

    public static class Byte4DRectangularArraySerializer extends DalFormatSerializer<byte[][][][]> {
        @Override
        public byte[][][][] deserialize(final ByteBuffer bBuffer) throws IOException {
            final int dim0 = bBuffer.getInt();
            final int dim1 = bBuffer.getInt();
            final int dim2 = bBuffer.getInt();
            final int dim3 = bBuffer.getInt();

            final byte[][][][] output = new byte[dim0][][][];
            for (int i = 0; i < dim0; ++i) {
                output[i] = new byte[dim1][][];
                for (int j = 0; j < dim1; ++j) {
                    output[i][j] = new byte[dim2][];
                    for (int k = 0; k < dim2; ++k) {
                        output[i][j][k] = new byte[dim3];
                        // There is no view here: rows are read straight from bBuffer, so its
                        // position advances past each row, unlike the view-based variants.
                        bBuffer.get(output[i][j][k], 0, dim3);
                    }
                }
            }

            return output;
        }

        @Override
        public void serializeDal(final byte[][][][] object, final DataOutputStream os) throws IOException {
            final int dim0 = object.length;
            final int dim1 = object[0].length;
            final int dim2 = object[0][0].length;
            final int dim3 = object[0][0][0].length;

            // One byte per element, so the buffer is 16 bytes plus the element count.
            final ByteBuffer bBuffer = ByteBuffer.allocate(16 + dim0 * dim1 * dim2 * dim3 * 1);
            bBuffer.putInt(dim0);
            bBuffer.putInt(dim1);
            bBuffer.putInt(dim2);
            bBuffer.putInt(dim3);

            for (int i = 0; i < dim0; i++) {
                for (int j = 0; j < dim1; j++) {
                    for (int k = 0; k < dim2; k++) {
                        bBuffer.put(object[i][j][k], 0, dim3);
                    }
                }
            }

            os.write(bBuffer.array());
        }
    }

    public static class Char4DRectangularArraySerializer extends DalFormatSerializer<char[][][][]> {
        @Override
        public char[][][][] deserialize(final ByteBuffer bBuffer) throws IOException {
            final int dim0 = bBuffer.getInt();
            final int dim1 = bBuffer.getInt();
            final int dim2 = bBuffer.getInt();
            final int dim3 = bBuffer.getInt();
            final CharBuffer charBuffer = bBuffer.asCharBuffer();

            final char[][][][] output = new char[dim0][][][];
            for (int i = 0; i < dim0; ++i) {
                output[i] = new char[dim1][][];
                for (int j = 0; j < dim1; ++j) {
                    output[i][j] = new char[dim2][];
                    for (int k = 0; k < dim2; ++k) {
                        output[i][j][k] = new char[dim3];
                        // Each char is taken from the buffer as a 2-byte code unit, matching how
                        // serializeDal stored it, with no text decoding.
                        charBuffer.get(output[i][j][k], 0, dim3);
                    }
                }
            }

            return output;
        }

        @Override
        public void serializeDal(final char[][][][] object, final DataOutputStream os) throws IOException {
            final int dim0 = object.length;
            final int dim1 = object[0].length;
            final int dim2 = object[0][0].length;
            final int dim3 = object[0][0][0].length;

            // Chars take 2 bytes each and are stored through the char view as their 16-bit code
            // unit values, not through a text encoding.
            final ByteBuffer bBuffer = ByteBuffer.allocate(16 + dim0 * dim1 * dim2 * dim3 * 2);
            bBuffer.putInt(dim0);
            bBuffer.putInt(dim1);
            bBuffer.putInt(dim2);
            bBuffer.putInt(dim3);
            final CharBuffer charBuffer = bBuffer.asCharBuffer();

            for (int i = 0; i < dim0; i++) {
                for (int j = 0; j < dim1; j++) {
                    for (int k = 0; k < dim2; k++) {
                        charBuffer.put(object[i][j][k], 0, dim3);
                    }
                }
            }

            os.write(bBuffer.array());
        }
    }

    public static class Boolean4DRectangularArraySerializer extends DalFormatSerializer<boolean[][][][]> {
        @Override
        public boolean[][][][] deserialize(final ByteBuffer bBuffer) throws IOException {
            final int dim0 = bBuffer.getInt();
            final int dim1 = bBuffer.getInt();
            final int dim2 = bBuffer.getInt();
            final int dim3 = bBuffer.getInt();

            final boolean[][][][] output = new boolean[dim0][][][];
            for (int i = 0; i < dim0; ++i) {
                output[i] = new boolean[dim1][][];
                for (int j = 0; j < dim1; ++j) {
                    output[i][j] = new boolean[dim2][];
                    for (int k = 0; k < dim2; ++k) {
                        // The shared 1D boolean serializer reads each innermost row of dim3 values
                        // from the same buffer, in the i, j, k order serializeDal wrote them.
                        output[i][j][k] = DefaultSerializers.BOOLEAN_1D_ARRAY_SERIALIZER.deserialize(bBuffer, dim3);
                    }
                }
            }

            return output;
        }

        @Override
        public void serializeDal(final boolean[][][][] object, final DataOutputStream os) throws IOException {
            final int dim0 = object.length;
            final int dim1 = object[0].length;
            final int dim2 = object[0][0].length;
            final int dim3 = object[0][0][0].length;

            // The four lengths go straight to the stream as big-endian ints. This gives the same
            // 16-byte header as the buffer-based variants, whose ByteBuffer also defaults to
            // big-endian.
            os.writeInt(dim0);
            os.writeInt(dim1);
            os.writeInt(dim2);
            os.writeInt(dim3);

            for (int i = 0; i < dim0; i++) {
                for (int j = 0; j < dim1; j++) {
                    for (int k = 0; k < dim2; k++) {
                        // Each innermost row is passed whole to serializeAsBitSet in the same i,
                        // j, k order deserialize reads them back in.
                        DefaultSerializers.BOOLEAN_1D_ARRAY_SERIALIZER.serializeAsBitSet(object[i][j][k], os);
                    }
                }
            }
        }
    }

    public static class String4DRectangularArraySerializer extends DalFormatSerializer<String[][][][]> {
        @Override
        public String[][][][] deserialize(final ByteBuffer bBuffer) throws IOException {
            final int dim0 = bBuffer.getInt();
            final int dim1 = bBuffer.getInt();
            final int dim2 = bBuffer.getInt();
            final int dim3 = bBuffer.getInt();
            // One StringDeserializer reads all dim0*dim1*dim2*dim3 strings in sequence from the
            // bytes after the header.
            final StringDeserializer deserString = new StringDeserializer(bBuffer);

            final String[][][][] output = new String[dim0][][][];
            for (int i = 0; i < dim0; ++i) {
                output[i] = new String[dim1][][];
                for (int j = 0; j < dim1; ++j) {
                    output[i][j] = new String[dim2][];
                    for (int k = 0; k < dim2; ++k) {
                        output[i][j][k] = new String[dim3];
                        for (int l = 0; l < dim3; ++l) {
                            // Strings are read one at a time in row-major order, following the
                            // four nested loops of serializeDal.
                            output[i][j][k][l] = deserString.readString();
                        }
                    }
                }
            }

            return output;
        }

        @Override
        public void serializeDal(final String[][][][] object, final DataOutputStream os) throws IOException {
            final int dim0 = object.length;
            final int dim1 = object[0].length;
            final int dim2 = object[0][0].length;
            final int dim3 = object[0][0][0].length;

            // The lengths are written to os before oos is created, so they come before everything
            // the StringSerializer writes.
            os.writeInt(dim0);
            os.writeInt(dim1);
            os.writeInt(dim2);
            os.writeInt(dim3);
            final StringSerializer oos = new StringSerializer(os);

            for (int i = 0; i < dim0; i++) {
                for (int j = 0; j < dim1; j++) {
                    for (int k = 0; k < dim2; k++) {
                        for (int l = 0; l < dim3; ++l) {
                            // The loop stops at dim3, so strings beyond the first row's length are
                            // not written.
                            oos.writeString(object[i][j][k][l]);
                        }
                    }
                }
            }
            // Runs after the last string, so anything kept in oos is passed on to os before the
            // method returns.
            oos.flush();
        }
    }
}
