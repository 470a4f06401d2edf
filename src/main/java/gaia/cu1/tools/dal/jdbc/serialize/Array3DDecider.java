/*
 * Supplies one decider per 3D array element type: int, long, float, double, short, byte, char,
 * boolean and String. Each constructor hands the RectangularArrayDecider superclass three things:
 * a general serializer, a rectangular serializer from DefaultSerializers, and a volume threshold
 * for that type. Each class overrides getRectangularVolume to report the element count of a
 * rectangular array, or -1 otherwise. The nine overrides run the same checks: array[0] and
 * array[0][0] set the expected inner lengths, then every sub-array is scanned for null or a
 * different length. The classes hold no fields of their own beyond what they pass up.
 */
package gaia.cu1.tools.dal.jdbc.serialize;

/**
 * Object to take decisions about how to serialize 3D Arrays (depending on the input values).
 */
public class Array3DDecider {

    /** int array decider */
    public static class Int3DArrayDecider extends RectangularArrayDecider<int[][][]> {
        /** Constructor */
        public Int3DArrayDecider() {
            // The first argument is the general int[][][] serializer and the second the
            // rectangular one. The rectangular serializer writes only three lengths plus the flat
            // elements, so it fits only arrays for which getRectangularVolume returns a
            // non-negative count.
            super(DefaultSerializers.INT_3D_ARRAY_SERIALIZER,
                    DefaultSerializers.INT_3D_RECTANGULAR_ARRAY_SERIALIZER, INT_VOLUME_THRESHOLD);
        }

        /**
         * Returns the element count when the array is rectangular, otherwise -1. The -1 cases are
         * an empty outer array or array[0], a null sub-array, or any sub-array whose length differs from
         * array[0] or array[0][0]. A 2x3x4 array gives 24, but if one array[i] holds 2 rows
         * instead of 3 the result is -1. A null array throws NullPointerException at array.length.
         */
        @Override
        public long getRectangularVolume(final int[][][] array) {
            if (array.length == 0) {
                return -1;
            }
            // array[0] fixes the row count r1 that every array[i] must match. An empty array[0] is
            // rejected here, so a 3x0xN array returns -1 rather than 0.
            final int[][] sample = array[0];
            if (sample == null || sample.length == 0) {
                return -1;
            }
            // array[0][0] fixes r2. A zero length is not rejected, so a 2x3x0 array made of empty
            // rows passes every check and returns 0.
            final int[] s0 = array[0][0];
            if (s0 == null) {
                return -1;
            }
            final int r0 = array.length;
            final int r1 = sample.length;
            final int r2 = s0.length;
            // The scan rechecks index 0 too and stops at the first null or length mismatch. It
            // never reads element values, so its cost is at most r0*r1 reference and length
            // checks.
            for (int i = 0; i < r0; i++) {
                if (array[i] == null) {
                    return -1;
                }
                if (array[i].length != r1) {
                    return -1;
                }
                for (int j = 0; j < r1; j++) {
                    if (array[i][j] == null) {
                        return -1;
                    }
                    if (array[i][j].length != r2) {
                        return -1;
                    }
                }
            }
            // For a 4x5x6 array this is 120, a count of elements, not a size in bytes.
            return r0 * r1 * r2;
        }
    }

    /** long array decider */
    public static class Long3DArrayDecider extends RectangularArrayDecider<long[][][]> {
        /** Constructor */
        public Long3DArrayDecider() {
            // Same arguments as the int decider, with the long serializers and
            // LONG_VOLUME_THRESHOLD. Only the serializers and threshold differ between the element
            // types.
            super(DefaultSerializers.LONG_3D_ARRAY_SERIALIZER,
                    DefaultSerializers.LONG_3D_RECTANGULAR_ARRAY_SERIALIZER, LONG_VOLUME_THRESHOLD);
        }

        /**
         * Same rectangular check as the int version. A long[2][3][4] gives 24 even though each
         * element takes 8 bytes, since the count ignores element width.
         */
        @Override
        public long getRectangularVolume(final long[][][] array) {
            if (array.length == 0) {
                return -1;
            }
            final long[][] sample = array[0];
            if (sample == null || sample.length == 0) {
                return -1;
            }
            final long[] s0 = array[0][0];
            if (s0 == null) {
                return -1;
            }
            final int r0 = array.length;
            final int r1 = sample.length;
            final int r2 = s0.length;
            for (int i = 0; i < r0; i++) {
                if (array[i] == null) {
                    return -1;
                }
                if (array[i].length != r1) {
                    return -1;
                }
                for (int j = 0; j < r1; j++) {
                    if (array[i][j] == null) {
                        return -1;
                    }
                    if (array[i][j].length != r2) {
                        return -1;
                    }
                }
            }
            return r0 * r1 * r2;
        }
    }

    /** float array decider */
    public static class Float3DArrayDecider extends RectangularArrayDecider<float[][][]> {
        /** Constructor */
        public Float3DArrayDecider() {
            super(DefaultSerializers.FLOAT_3D_ARRAY_SERIALIZER,
                    DefaultSerializers.FLOAT_3D_RECTANGULAR_ARRAY_SERIALIZER, FLOAT_VOLUME_THRESHOLD);
        }

        /**
         * Float variant of the same check. new float[1][1][0] passes because only a null
         * array[0][0] is rejected, and it yields 0.
         */
        @Override
        public long getRectangularVolume(final float[][][] array) {
            if (array.length == 0) {
                return -1;
            }
            final float[][] sample = array[0];
            if (sample == null || sample.length == 0) {
                return -1;
            }
            final float[] s0 = array[0][0];
            if (s0 == null) {
                return -1;
            }
            final int r0 = array.length;
            final int r1 = sample.length;
            final int r2 = s0.length;
            for (int i = 0; i < r0; i++) {
                if (array[i] == null) {
                    return -1;
                }
                if (array[i].length != r1) {
                    return -1;
                }
                for (int j = 0; j < r1; j++) {
                    if (array[i][j] == null) {
                        return -1;
                    }
                    if (array[i][j].length != r2) {
                        return -1;
                    }
                }
            }
            return r0 * r1 * r2;
        }
    }

    /** double array decider */
    public static class Double3DArrayDecider extends RectangularArrayDecider<double[][][]> {
        /** Constructor */
        public Double3DArrayDecider() {
            // Pairs the double serializers with DOUBLE_VOLUME_THRESHOLD, following the same order
            // of arguments as every other decider here.
            super(DefaultSerializers.DOUBLE_3D_ARRAY_SERIALIZER,
                    DefaultSerializers.DOUBLE_3D_RECTANGULAR_ARRAY_SERIALIZER, DOUBLE_VOLUME_THRESHOLD);
        }

        /**
         * Double variant. Take a double[3][][] whose rows are new double[2][5], new double[2][5]
         * and new double[1][5]: the scan stops at i = 2 because length 1 differs from r1 = 2, and
         * it returns -1.
         */
        @Override
        public long getRectangularVolume(final double[][][] array) {
            if (array.length == 0) {
                return -1;
            }
            final double[][] sample = array[0];
            if (sample == null || sample.length == 0) {
                return -1;
            }
            final double[] s0 = array[0][0];
            if (s0 == null) {
                return -1;
            }
            final int r0 = array.length;
            final int r1 = sample.length;
            final int r2 = s0.length;
            for (int i = 0; i < r0; i++) {
                if (array[i] == null) {
                    return -1;
                }
                if (array[i].length != r1) {
                    return -1;
                }
                for (int j = 0; j < r1; j++) {
                    if (array[i][j] == null) {
                        return -1;
                    }
                    if (array[i][j].length != r2) {
                        return -1;
                    }
                }
            }
            return r0 * r1 * r2;
        }
    }

    /** short array decider */
    public static class Short3DArrayDecider extends RectangularArrayDecider<short[][][]> {
        /** Constructor */
        public Short3DArrayDecider() {
            super(DefaultSerializers.SHORT_3D_ARRAY_SERIALIZER,
                    DefaultSerializers.SHORT_3D_RECTANGULAR_ARRAY_SERIALIZER, SHORT_VOLUME_THRESHOLD);
        }

        /**
         * Short variant. A null array[1][0] in an otherwise 2x2x2 array is caught by the inner
         * loop's null test and yields -1 before any length is compared at that slot.
         */
        @Override
        public long getRectangularVolume(final short[][][] array) {
            if (array.length == 0) {
                return -1;
            }
            final short[][] sample = array[0];
            if (sample == null || sample.length == 0) {
                return -1;
            }
            final short[] s0 = array[0][0];
            if (s0 == null) {
                return -1;
            }
            final int r0 = array.length;
            final int r1 = sample.length;
            final int r2 = s0.length;
            for (int i = 0; i < r0; i++) {
                if (array[i] == null) {
                    return -1;
                }
                if (array[i].length != r1) {
                    return -1;
                }
                for (int j = 0; j < r1; j++) {
                    if (array[i][j] == null) {
                        return -1;
                    }
                    if (array[i][j].length != r2) {
                        return -1;
                    }
                }
            }
            return r0 * r1 * r2;
        }
    }

    /** byte array decider */
    public static class Byte3DArrayDecider extends RectangularArrayDecider<byte[][][]> {
        /** Constructor */
        public Byte3DArrayDecider() {
            // Pairs the byte serializers with BYTE_VOLUME_THRESHOLD.
            super(DefaultSerializers.BYTE_3D_ARRAY_SERIALIZER,
                    DefaultSerializers.BYTE_3D_RECTANGULAR_ARRAY_SERIALIZER, BYTE_VOLUME_THRESHOLD);
        }

        /**
         * Byte variant. Here the count equals the number of data bytes only because each element
         * is one byte; for example, 2x2x8 gives 32.
         */
        @Override
        public long getRectangularVolume(final byte[][][] array) {
            if (array.length == 0) {
                return -1;
            }
            final byte[][] sample = array[0];
            if (sample == null || sample.length == 0) {
                return -1;
            }
            final byte[] s0 = array[0][0];
            if (s0 == null) {
                return -1;
            }
            final int r0 = array.length;
            final int r1 = sample.length;
            final int r2 = s0.length;
            for (int i = 0; i < r0; i++) {
                if (array[i] == null) {
                    return -1;
                }
                if (array[i].length != r1) {
                    return -1;
                }
                for (int j = 0; j < r1; j++) {
                    if (array[i][j] == null) {
                        return -1;
                    }
                    if (array[i][j].length != r2) {
                        return -1;
                    }
                }
            }
            return r0 * r1 * r2;
        }
    }

    /** char array decider */
    public static class Char3DArrayDecider extends RectangularArrayDecider<char[][][]> {
        /** Constructor */
        public Char3DArrayDecider() {
            super(DefaultSerializers.CHAR_3D_ARRAY_SERIALIZER,
                    DefaultSerializers.CHAR_3D_RECTANGULAR_ARRAY_SERIALIZER, CHAR_VOLUME_THRESHOLD);
        }

        /**
         * Char variant. Lengths are counted in chars, so a char[2][2][3] gives 12 whatever
         * characters it holds.
         */
        @Override
        public long getRectangularVolume(final char[][][] array) {
            if (array.length == 0) {
                return -1;
            }
            final char[][] sample = array[0];
            if (sample == null || sample.length == 0) {
                return -1;
            }
            final char[] s0 = array[0][0];
            if (s0 == null) {
                return -1;
            }
            final int r0 = array.length;
            final int r1 = sample.length;
            final int r2 = s0.length;
            for (int i = 0; i < r0; i++) {
                if (array[i] == null) {
                    return -1;
                }
                if (array[i].length != r1) {
                    return -1;
                }
                for (int j = 0; j < r1; j++) {
                    if (array[i][j] == null) {
                        return -1;
                    }
                    if (array[i][j].length != r2) {
                        return -1;
                    }
                }
            }
            return r0 * r1 * r2;
        }
    }

    /** boolean array decider */
    public static class Boolean3DArrayDecider extends RectangularArrayDecider<boolean[][][]> {
        /** Constructor */
        public Boolean3DArrayDecider() {
            // Pairs the boolean serializers with BOOLEAN_VOLUME_THRESHOLD.
            super(DefaultSerializers.BOOLEAN_3D_ARRAY_SERIALIZER,
                    DefaultSerializers.BOOLEAN_3D_RECTANGULAR_ARRAY_SERIALIZER, BOOLEAN_VOLUME_THRESHOLD);
        }

        /**
         * Boolean variant. The count is of boolean elements, for example 1x2x64 gives 128,
         * independent of how the rectangular serializer packs them.
         */
        @Override
        public long getRectangularVolume(final boolean[][][] array) {
            if (array.length == 0) {
                return -1;
            }
            final boolean[][] sample = array[0];
            if (sample == null || sample.length == 0) {
                return -1;
            }
            final boolean[] s0 = array[0][0];
            if (s0 == null) {
                return -1;
            }
            final int r0 = array.length;
            final int r1 = sample.length;
            final int r2 = s0.length;
            for (int i = 0; i < r0; i++) {
                if (array[i] == null) {
                    return -1;
                }
                if (array[i].length != r1) {
                    return -1;
                }
                for (int j = 0; j < r1; j++) {
                    if (array[i][j] == null) {
                        return -1;
                    }
                    if (array[i][j].length != r2) {
                        return -1;
                    }
                }
            }
            return r0 * r1 * r2;
        }
    }

    /** String array decider */
    public static class String3DArrayDecider extends RectangularArrayDecider<String[][][]> {
        /** Constructor */
        public String3DArrayDecider() {
            // A String element has no fixed size, so for this type the volume paired with
            // STRING_VOLUME_THRESHOLD counts references, not characters.
            super(DefaultSerializers.STRING_3D_ARRAY_SERIALIZER,
                    DefaultSerializers.STRING_3D_RECTANGULAR_ARRAY_SERIALIZER, STRING_VOLUME_THRESHOLD);
        }

        /**
         * String variant. Only sub-array references are tested, so null String elements inside
         * array[i][j] leave the result unchanged; a 2x2x2 array with one null String still gives
         * 8.
         */
        @Override
        public long getRectangularVolume(final String[][][] array) {
            if (array.length == 0) {
                return -1;
            }
            final String[][] sample = array[0];
            if (sample == null || sample.length == 0) {
                return -1;
            }
            final String[] s0 = array[0][0];
            if (s0 == null) {
                return -1;
            }
            final int r0 = array.length;
            final int r1 = sample.length;
            final int r2 = s0.length;
            for (int i = 0; i < r0; i++) {
                if (array[i] == null) {
                    return -1;
                }
                if (array[i].length != r1) {
                    return -1;
                }
                for (int j = 0; j < r1; j++) {
                    if (array[i][j] == null) {
                        return -1;
                    }
                    if (array[i][j].length != r2) {
                        return -1;
                    }
                }
            }
            return r0 * r1 * r2;
        }
    }
}
