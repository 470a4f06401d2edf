/*
 * Decides, for four-dimensional arrays of each primitive type and of String, whether an array is
 * rectangular: every slice, block and line at a given depth has the same length as the first one.
 * Each nested decider gives its RectangularArrayDecider superclass two serializers from
 * DefaultSerializers, a general 4D one and a rectangular 4D one, plus a per-type volume threshold,
 * and overrides getRectangularVolume. That method takes its expected sizes from the path
 * object[0][0][0], walks every slice, block and line, and returns -1 on the first null or
 * mismatched length, otherwise dim0*dim1*dim2*dim3.
 */
package gaia.cu1.tools.dal.jdbc.serialize;

public class Array4DDecider {
    
    /**
     * Decider for int[][][][]; the other deciders repeat this code with only the element type, the
     * serializers and the threshold changed.
     */
    public static class Int4DArrayDecider extends RectangularArrayDecider<int[][][][]> {

        /**
         * The general serializer, the rectangular serializer and INT_VOLUME_THRESHOLD are passed
         * up to RectangularArrayDecider in that order.
         */
        public Int4DArrayDecider() {
            super(DefaultSerializers.INT_4D_ARRAY_SERIALIZER, DefaultSerializers.INT_4D_RECTANGULAR_ARRAY_SERIALIZER, INT_VOLUME_THRESHOLD);
        }

        /**
         * Returns -1 if the array is not rectangular, else its element count. object must be
         * non-null, since its length is read at once. Example: int[2][3][4][5] gives dims 2, 3, 4,
         * 5 and returns 120; if object[1][2][3] instead had length 2, the innermost length check
         * fails and -1 is returned.
         */
        @Override
        public long getRectangularVolume(int[][][][] object) {
            // An empty outer array has no first element to take sizes from, so it counts as not
            // rectangular.
            if (object.length == 0) {
                return -1;
            }
            int[][][] first = object[0];
            // Null or empty is rejected the same way at the second and third levels, but a
            // zero-length innermost line is accepted: int[2][3][4][0] passes every check and
            // returns a volume of 0.
            if (first == null || first.length == 0) {
                return -1;
            }
            int[][] second = first[0];
            if (second == null || second.length == 0) {
                return -1;
            }
            int[] third = second[0];
            if (third == null) {
                return -1;
            }
            
			// Expected sizes come from the first element at each depth; every other element is
			// compared against them.
			int dim0 = object.length;
			int dim1 = first.length;
			int dim2 = second.length;
			int dim3 = third.length;
            
			// Index 0 is checked again here with no effect on the result; the walk stops at the
			// first null or mismatch, so a ragged array may be rejected without visiting the rest.
			for (int i = 0; i < dim0; i++) {
                int[][][] slice = object[i];
                if (slice == null) {
                    return -1;
                }
                if (slice.length != dim1) {
                    return -1;
                }
                for (int j = 0; j < dim1; j++) {
                    int[][] block = slice[j];
                    if (block == null) {
                        return -1;
                    }
                    if (block.length != dim2) {
                        return -1;
                    }
                    for (int k = 0; k < dim2; k++) {
                        int[] line = block[k];
                        if (line == null) {
                            return -1;
                        }
                        if (line.length != dim3) {
                            return -1;
                        }
                    }
                }
            }
			// Reached only when every slice, block and line matched the sizes taken from the first
			// elements.
			return dim0*dim1*dim2*dim3;
        }
        
    }
    
    /**
     * Decider for long[][][][] with the long serializers and LONG_VOLUME_THRESHOLD.
     */
    public static class Long4DArrayDecider extends RectangularArrayDecider<long[][][][]> {

        public Long4DArrayDecider() {
            super(DefaultSerializers.LONG_4D_ARRAY_SERIALIZER, DefaultSerializers.LONG_4D_RECTANGULAR_ARRAY_SERIALIZER, LONG_VOLUME_THRESHOLD);
        }
        
        /**
         * Same rule as the int version: -1 for any null or size mismatch or for an empty outer,
         * second or third level, otherwise the element count. long[1][2][2][3] returns 12.
         */
        @Override
        public long getRectangularVolume(long[][][][] object) {
            if (object.length == 0) {
                return -1;
            }
            long[][][] first = object[0];
            if (first == null || first.length == 0) {
                return -1;
            }
            long[][] second = first[0];
            if (second == null || second.length == 0) {
                return -1;
            }
            long[] third = second[0];
            if (third == null) {
                return -1;
            }

            // Sizes of the first element at each depth serve as the reference for every other
            // element.
            int dim0 = object.length;
            int dim1 = first.length;
            int dim2 = second.length;
            int dim3 = third.length;
            
            for (int i = 0; i < dim0; i++) {
                long[][][] slice = object[i];
                if (slice == null) {
                    return -1;
                }
                if (slice.length != dim1) {
                    return -1;
                }
                for (int j = 0; j < dim1; j++) {
                    long[][] block = slice[j];
                    if (block == null) {
                        return -1;
                    }
                    if (block.length != dim2) {
                        return -1;
                    }
                    for (int k = 0; k < dim2; k++) {
                        long[] line = block[k];
                        if (line == null) {
                            return -1;
                        }
                        if (line.length != dim3) {
                            return -1;
                        }
                    }
                }
            }
   			// Only a fully uniform array gets here.
   			return dim0*dim1*dim2*dim3;
        }
        
    }
    
    /**
     * Decider for float[][][][] with the float serializers and FLOAT_VOLUME_THRESHOLD.
     */
    public static class Float4DArrayDecider extends RectangularArrayDecider<float[][][][]> {

        public Float4DArrayDecider() {
            super(DefaultSerializers.FLOAT_4D_ARRAY_SERIALIZER, DefaultSerializers.FLOAT_4D_RECTANGULAR_ARRAY_SERIALIZER, FLOAT_VOLUME_THRESHOLD);
        }
        
        /**
         * Returns -1 unless every slice, block and line has the length found along
         * object[0][0][0]. The float values themselves are never read, only the array lengths.
         */
        @Override
        public long getRectangularVolume(float[][][][] object) {
            if (object.length == 0) {
                return -1;
            }
            float[][][] first = object[0];
            if (first == null || first.length == 0) {
                return -1;
            }
            float[][] second = first[0];
            if (second == null || second.length == 0) {
                return -1;
            }
            float[] third = second[0];
            if (third == null) {
                return -1;
            }

            
            
            // dim3 may be 0 here because the innermost first line is only tested for null, not for
            // emptiness.
            int dim0 = object.length;
            int dim1 = first.length;
            int dim2 = second.length;
            int dim3 = third.length;

            
            
            // Walks all slices, blocks and lines in index order and returns at the first failure.
            for (int i = 0; i < dim0; i++) {
                float[][][] slice = object[i];
                if (slice == null) {
                    return -1;
                }
                if (slice.length != dim1) {
                    return -1;
                }
                for (int j = 0; j < dim1; j++) {
                    float[][] block = slice[j];
                    if (block == null) {
                        return -1;
                    }
                    if (block.length != dim2) {
                        return -1;
                    }
                    for (int k = 0; k < dim2; k++) {
                        float[] line = block[k];
                        if (line == null) {
                            return -1;
                        }
                        if (line.length != dim3) {
                            return -1;
                        }
                    }
                }
            }
			return dim0*dim1*dim2*dim3;
        }
        
    }
    
    /**
     * Decider for double[][][][] with the double serializers and DOUBLE_VOLUME_THRESHOLD.
     */
    public static class Double4DArrayDecider extends RectangularArrayDecider<double[][][][]> {

        public Double4DArrayDecider() {
            super(DefaultSerializers.DOUBLE_4D_ARRAY_SERIALIZER, DefaultSerializers.DOUBLE_4D_RECTANGULAR_ARRAY_SERIALIZER, DOUBLE_VOLUME_THRESHOLD);
        }
        
        /**
         * Same shape check as the other deciders: double[3][1][2][2] returns 12, while a null at
         * object[2][0] makes it return -1.
         */
        @Override
        public long getRectangularVolume(double[][][][] object) {
            if (object.length == 0) {
                return -1;
            }
            double[][][] first = object[0];
            if (first == null || first.length == 0) {
                return -1;
            }
            double[][] second = first[0];
            if (second == null || second.length == 0) {
                return -1;
            }
            double[] third = second[0];
            if (third == null) {
                return -1;
            }

            // Reference sizes along the first path; a later slice, block or line of another length
            // ends the check with -1.
            int dim0 = object.length;
            int dim1 = first.length;
            int dim2 = second.length;
            int dim3 = third.length;
            
            for (int i = 0; i < dim0; i++) {
                double[][][] slice = object[i];
                if (slice == null) {
                    return -1;
                }
                if (slice.length != dim1) {
                    return -1;
                }
                for (int j = 0; j < dim1; j++) {
                    double[][] block = slice[j];
                    if (block == null) {
                        return -1;
                    }
                    if (block.length != dim2) {
                        return -1;
                    }
                    for (int k = 0; k < dim2; k++) {
                        double[] line = block[k];
                        if (line == null) {
                            return -1;
                        }
                        if (line.length != dim3) {
                            return -1;
                        }
                    }
                }
            }
			return dim0*dim1*dim2*dim3;
        }
        
    }
    
    /**
     * Decider for short[][][][] with the short serializers and SHORT_VOLUME_THRESHOLD.
     */
    public static class Short4DArrayDecider extends RectangularArrayDecider<short[][][][]> {

        public Short4DArrayDecider() {
            super(DefaultSerializers.SHORT_4D_ARRAY_SERIALIZER, DefaultSerializers.SHORT_4D_RECTANGULAR_ARRAY_SERIALIZER, SHORT_VOLUME_THRESHOLD);
        }

        /**
         * -1 for any null sub-array, for mismatched lengths or for an empty outer, second or third
         * level; otherwise the element count.
         */
        @Override
        public long getRectangularVolume(short[][][][] object) {
            if (object.length == 0) {
                return -1;
            }
            short[][][] first = object[0];
            if (first == null || first.length == 0) {
                return -1;
            }
            short[][] second = first[0];
            if (second == null || second.length == 0) {
                return -1;
            }
            short[] third = second[0];
            if (third == null) {
                return -1;
            }

            int dim0 = object.length;
            int dim1 = first.length;
            int dim2 = second.length;
            int dim3 = third.length;
            
            // Every slice must have dim1 blocks, every block dim2 lines and every line dim3
            // elements.
            for (int i = 0; i < dim0; i++) {
                short[][][] slice = object[i];
                if (slice == null) {
                    return -1;
                }
                if (slice.length != dim1) {
                    return -1;
                }
                for (int j = 0; j < dim1; j++) {
                    short[][] block = slice[j];
                    if (block == null) {
                        return -1;
                    }
                    if (block.length != dim2) {
                        return -1;
                    }
                    for (int k = 0; k < dim2; k++) {
                        short[] line = block[k];
                        if (line == null) {
                            return -1;
                        }
                        if (line.length != dim3) {
                            return -1;
                        }
                    }
                }
            }
			return dim0*dim1*dim2*dim3;
        }
    }

    /**
     * Decider for byte[][][][] with the byte serializers and BYTE_VOLUME_THRESHOLD.
     */
    public static class Byte4DArrayDecider extends RectangularArrayDecider<byte[][][][]> {
       public Byte4DArrayDecider() {
            super(DefaultSerializers.BYTE_4D_ARRAY_SERIALIZER, DefaultSerializers.BYTE_4D_RECTANGULAR_ARRAY_SERIALIZER, BYTE_VOLUME_THRESHOLD);
        }

        /**
         * Same rectangularity check as the other deciders; byte[2][2][2][2] returns 16.
         */
        @Override
        public long getRectangularVolume(byte[][][][] object) {
            if (object.length == 0) {
                return -1;
            }
            byte[][][] first = object[0];
            if (first == null || first.length == 0) {
                return -1;
            }
            byte[][] second = first[0];
            if (second == null || second.length == 0) {
                return -1;
            }
            byte[] third = second[0];
            if (third == null) {
                return -1;
            }

            int dim0 = object.length;
            int dim1 = first.length;
            int dim2 = second.length;
            int dim3 = third.length;
            
            // Any null or differently sized slice, block or line makes the result -1.
            for (int i = 0; i < dim0; i++) {
                byte[][][] slice = object[i];
                if (slice == null) {
                    return -1;
                }
                if (slice.length != dim1) {
                    return -1;
                }
                for (int j = 0; j < dim1; j++) {
                    byte[][] block = slice[j];
                    if (block == null) {
                        return -1;
                    }
                    if (block.length != dim2) {
                        return -1;
                    }
                    for (int k = 0; k < dim2; k++) {
                        byte[] line = block[k];
                        if (line == null) {
                            return -1;
                        }
                        if (line.length != dim3) {
                            return -1;
                        }
                    }
                }
            }
			return dim0*dim1*dim2*dim3;
        }
    }

    /**
     * Decider for char[][][][] with the char serializers and CHAR_VOLUME_THRESHOLD.
     */
    public static class Char4DArrayDecider extends RectangularArrayDecider<char[][][][]> {

        public Char4DArrayDecider() {
            super(DefaultSerializers.CHAR_4D_ARRAY_SERIALIZER, DefaultSerializers.CHAR_4D_RECTANGULAR_ARRAY_SERIALIZER, CHAR_VOLUME_THRESHOLD);
        }

        /**
         * Returns -1 unless all lengths at each depth match those along object[0][0][0]; otherwise
         * the product of the four lengths.
         */
        @Override
        public long getRectangularVolume(char[][][][] object) {
            if (object.length == 0) {
                return -1;
            }
            char[][][] first = object[0];
            if (first == null || first.length == 0) {
                return -1;
            }
            char[][] second = first[0];
            if (second == null || second.length == 0) {
                return -1;
            }
            char[] third = second[0];
            if (third == null) {
                return -1;
            }

            int dim0 = object.length;
            int dim1 = first.length;
            int dim2 = second.length;
            int dim3 = third.length;
            
            // Stops at the first null or mismatch; the remaining elements are not inspected.
            for (int i = 0; i < dim0; i++) {
                char[][][] slice = object[i];
                if (slice == null) {
                    return -1;
                }
                if (slice.length != dim1) {
                    return -1;
                }
                for (int j = 0; j < dim1; j++) {
                    char[][] block = slice[j];
                    if (block == null) {
                        return -1;
                    }
                    if (block.length != dim2) {
                        return -1;
                    }
                    for (int k = 0; k < dim2; k++) {
                        char[] line = block[k];
                        if (line == null) {
                            return -1;
                        }
                        if (line.length != dim3) {
                            return -1;
                        }
                    }
                }
            }
			return dim0*dim1*dim2*dim3;
        }
    }
    
    /**
     * Decider for boolean[][][][] with the boolean serializers and BOOLEAN_VOLUME_THRESHOLD.
     */
    public static class Boolean4DArrayDecider extends RectangularArrayDecider<boolean[][][][]> {

        public Boolean4DArrayDecider() {
            super(DefaultSerializers.BOOLEAN_4D_ARRAY_SERIALIZER, DefaultSerializers.BOOLEAN_4D_RECTANGULAR_ARRAY_SERIALIZER, BOOLEAN_VOLUME_THRESHOLD);
        }

        /**
         * Same check as the other deciders: an array whose innermost lines are all empty returns
         * 0, while one of a different length returns -1.
         */
        @Override
        public long getRectangularVolume(boolean[][][][] object) {
            if (object.length == 0) {
                return -1;
            }
            boolean[][][] first = object[0];
            if (first == null || first.length == 0) {
                return -1;
            }
            boolean[][] second = first[0];
            if (second == null || second.length == 0) {
                return -1;
            }
            boolean[] third = second[0];
            if (third == null) {
                return -1;
            }

            int dim0 = object.length;
            int dim1 = first.length;
            int dim2 = second.length;
            int dim3 = third.length;
            
            // Each level's length is compared with the reference size taken from the first element
            // at that depth.
            for (int i = 0; i < dim0; i++) {
                boolean[][][] slice = object[i];
                if (slice == null) {
                    return -1;
                }
                if (slice.length != dim1) {
                    return -1;
                }
                for (int j = 0; j < dim1; j++) {
                    boolean[][] block = slice[j];
                    if (block == null) {
                        return -1;
                    }
                    if (block.length != dim2) {
                        return -1;
                    }
                    for (int k = 0; k < dim2; k++) {
                        boolean[] line = block[k];
                        if (line == null) {
                            return -1;
                        }
                        if (line.length != dim3) {
                            return -1;
                        }
                    }
                }
            }
			return dim0*dim1*dim2*dim3;
        }
    }
    
    /**
     * Decider for String[][][][] with the String serializers and STRING_VOLUME_THRESHOLD.
     */
    public static class String4DArrayDecider extends RectangularArrayDecider<String[][][][]> {

        public String4DArrayDecider() {
            super(DefaultSerializers.STRING_4D_ARRAY_SERIALIZER, DefaultSerializers.STRING_4D_RECTANGULAR_ARRAY_SERIALIZER, STRING_VOLUME_THRESHOLD);
        }
        
        /**
         * Only the arrays are checked, so null String entries inside a line do not affect the
         * result; a null line, block or slice still gives -1.
         */
        @Override
        public long getRectangularVolume(String[][][][] object) {
            if (object.length == 0) {
                return -1;
            }
            String[][][] first = object[0];
            if (first == null || first.length == 0) {
                return -1;
            }
            String[][] second = first[0];
            if (second == null || second.length == 0) {
                return -1;
            }
            String[] third = second[0];
            if (third == null) {
                return -1;
            }

            // Reference sizes along object[0][0][0], used for every comparison below.
            int dim0 = object.length;
            int dim1 = first.length;
            int dim2 = second.length;
            int dim3 = third.length;
            
            // Same nested walk as the primitive deciders, returning at the first null array or
            // mismatched length.
            for (int i = 0; i < dim0; i++) {
                String[][][] slice = object[i];
                if (slice == null) {
                    return -1;
                }
                if (slice.length != dim1) {
                    return -1;
                }
                for (int j = 0; j < dim1; j++) {
                    String[][] block = slice[j];
                    if (block == null) {
                        return -1;
                    }
                    if (block.length != dim2) {
                        return -1;
                    }
                    for (int k = 0; k < dim2; k++) {
                        String[] line = block[k];
                        if (line == null) {
                            return -1;
                        }
                        if (line.length != dim3) {
                            return -1;
                        }
                    }
                }
            }
			return dim0*dim1*dim2*dim3;
        }
    }
}
