/*
 * Gives each two-dimensional array type three things, all handed to RectangularArrayDecider: a
 * general serializer, a rectangular serializer (both from DefaultSerializers) and a per-type
 * volume threshold. Each subclass adds only getRectangularVolume. It returns the total element
 * count when every row is non-null and all rows share the first row's length, and -1 otherwise.
 * Choosing between the two serializers is done by the inherited code.
 */
package gaia.cu1.tools.dal.jdbc.serialize;

public class Array2DDecider {
    
    /**
     * Rows are only checked against row 0's length; element values are never read.
     */
    public static class Int2DArrayDecider extends
            RectangularArrayDecider<int[][]> {
    
        /**
         * The general serializer is passed before the rectangular one, the same order every
         * decider here uses.
         */
        public Int2DArrayDecider() {
            super(DefaultSerializers.INT_2D_ARRAY_SERIALIZER,
                    DefaultSerializers.INT_2D_RECTANGULAR_ARRAY_SERIALIZER, INT_VOLUME_THRESHOLD);
        }
    
        /**
         * Returns rows times columns for a rectangular array, so 3 rows of 4 ints give 12. A
         * ragged array with rows of length 4, 4 and 2 gives -1, as does any null row. The outer
         * array itself must be non-null, since its length is read first.
         */
        @Override
        public long getRectangularVolume(int[][] object) {
            // An empty outer array has no row 0 to take the width from, so it is reported as -1,
            // not 0.
            if(object.length == 0)
                return -1;
            
            int[] elem0 = object[0];
            if(elem0 == null)
                return -1;
            
            int l = object.length;
            int l0 = elem0.length;
            // The loop starts at 1 because row 0 sets the width. With a single row it does not
            // run, and that row's length is returned.
            for(int i=1; i < l; i++){
                if(object[i] == null)
                    return -1;
                if(object[i].length != l0)
                    return -1;
            }
                
            // Rows of length 0 pass every check, so an array of five empty rows gives 0, not -1.
            return l0 * l;
        }
    }
    
    /**
     * Runs the same checks as the int version; only the row type differs, and the volume still
     * counts elements, not bytes.
     */
    public static class Long2DArrayDecider extends
            RectangularArrayDecider<long[][]> {

        public Long2DArrayDecider() {
            super(DefaultSerializers.LONG_2D_ARRAY_SERIALIZER,
                    DefaultSerializers.LONG_2D_RECTANGULAR_ARRAY_SERIALIZER, LONG_VOLUME_THRESHOLD);
        }

        @Override
        public long getRectangularVolume(long[][] object) {
            if(object.length == 0)
                return -1;
            
            long[] elem0 = object[0];
            if(elem0 == null)
                return -1;
            
            int l = object.length;
            int l0 = elem0.length;
            for(int i=1; i < l; i++){
                if(object[i] == null)
                    return -1;
                if(object[i].length != l0)
                    return -1;
            }
            
            return l0 * l;
        }
    }

    public static class Float2DArrayDecider extends
            RectangularArrayDecider<float[][]> {

        public Float2DArrayDecider() {
            super(DefaultSerializers.FLOAT_2D_ARRAY_SERIALIZER,
                    DefaultSerializers.FLOAT_2D_RECTANGULAR_ARRAY_SERIALIZER,
                    FLOAT_VOLUME_THRESHOLD);
        }

        @Override
        public long getRectangularVolume(float[][] object) {
            if(object.length == 0)
                return -1;
            
            float[] elem0 = object[0];
            if(elem0 == null)
                return -1;
            
            int l = object.length;
            int l0 = elem0.length;
            for(int i=1; i < l; i++){
                if(object[i] == null)
                    return -1;
                if(object[i].length != l0)
                    return -1;
            }
            
            return l0 * l;
        }
    }


    public static class Double2DArrayDecider extends
            RectangularArrayDecider<double[][]> {

        public Double2DArrayDecider() {
            super(DefaultSerializers.DOUBLE_2D_ARRAY_SERIALIZER,
                    DefaultSerializers.DOUBLE_2D_RECTANGULAR_ARRAY_SERIALIZER,
                    DOUBLE_VOLUME_THRESHOLD);
        }

        @Override
        public long getRectangularVolume(double[][] object) {
            if(object.length == 0)
                return -1;
            
            double[] elem0 = object[0];
            if(elem0 == null)
                return -1;
            
            int l = object.length;
            int l0 = elem0.length;
            // A null row is tested before its length is read, so the length access never sees a
            // null row.
            for(int i=1; i < l; i++){
                if(object[i] == null)
                    return -1;
                
                if(object[i].length != l0)
                    return -1;
            }
            
            return l0 * l;
        }
    }
    

    public static class Short2DArrayDecider extends
            RectangularArrayDecider<short[][]> {

        public Short2DArrayDecider() {
            super(DefaultSerializers.SHORT_2D_ARRAY_SERIALIZER,
                    DefaultSerializers.SHORT_2D_RECTANGULAR_ARRAY_SERIALIZER,
                    SHORT_VOLUME_THRESHOLD);
        }

        @Override
        public long getRectangularVolume(short[][] object) {
            if(object.length == 0)
                return -1;
            
            short[] elem0 = object[0];
            if(elem0 == null)
                return -1;
            
            int l = object.length;
            int l0 = elem0.length;
            for(int i=1; i < l; i++){
                if(object[i] == null)
                    return -1;
                if(object[i].length != l0)
                    return -1;
            }
            
            return l0 * l;
        }
    }
    

    /**
     * A byte[][] of 2 rows of 1000 gives a volume of 2000, the same as an int[][] of that shape;
     * only the threshold constant differs per type.
     */
    public static class Byte2DArrayDecider extends
            RectangularArrayDecider<byte[][]> {

        public Byte2DArrayDecider() {
            super(DefaultSerializers.BYTE_2D_ARRAY_SERIALIZER,
                    DefaultSerializers.BYTE_2D_RECTANGULAR_ARRAY_SERIALIZER,
                    BYTE_VOLUME_THRESHOLD);
        }

        @Override
        public long getRectangularVolume(byte[][] object) {
            if(object.length == 0)
                return -1;
            
            byte[] elem0 = object[0];
            if(elem0 == null)
                return -1;
            
            int l = object.length;
            int l0 = elem0.length;
            for(int i=1; i < l; i++){
                if(object[i] == null)
                    return -1;
                if(object[i].length != l0)
                    return -1;
            }
            
            return l0 * l;
        }
    }
    

    public static class Char2DArrayDecider extends
            RectangularArrayDecider<char[][]> {

        public Char2DArrayDecider() {
            super(DefaultSerializers.CHAR_2D_ARRAY_SERIALIZER,
                    DefaultSerializers.CHAR_2D_RECTANGULAR_ARRAY_SERIALIZER,
                    CHAR_VOLUME_THRESHOLD);
        }

        @Override
        public long getRectangularVolume(char[][] object) {
            if(object.length == 0)
                return -1;
            
            char[] elem0 = object[0];
            if(elem0 == null)
                return -1;
            
            int l = object.length;
            int l0 = elem0.length;
            for(int i=1; i < l; i++){
                if(object[i] == null)
                    return -1;
                if(object[i].length != l0)
                    return -1;
            }
            
            return l0 * l;
        }
    }
    

    public static class Boolean2DArrayDecider extends
            RectangularArrayDecider<boolean[][]> {

        public Boolean2DArrayDecider() {
            super(DefaultSerializers.BOOLEAN_2D_ARRAY_SERIALIZER,
                    DefaultSerializers.BOOLEAN_2D_RECTANGULAR_ARRAY_SERIALIZER,
                    BOOLEAN_VOLUME_THRESHOLD);
        }

        /**
         * The volume is the number of boolean elements, so 8 rows of 8 give 64.
         */
        @Override
        public long getRectangularVolume(boolean[][] object) {
            if(object.length == 0)
                return -1;
            
            boolean[] elem0 = object[0];
            if(elem0 == null)
                return -1;
            
            int l = object.length;
            int l0 = elem0.length;
            for(int i=1; i < l; i++){
                if(object[i] == null)
                    return -1;
                if(object[i].length != l0)
                    return -1;
            }
            
            return l0 * l;
        }
    }
    

    public static class String2DArrayDecider extends
            RectangularArrayDecider<String[][]> {

        public String2DArrayDecider() {
            super(DefaultSerializers.STRING_2D_ARRAY_SERIALIZER,
                    DefaultSerializers.STRING_2D_RECTANGULAR_ARRAY_SERIALIZER,
                    STRING_VOLUME_THRESHOLD);
        }

        /**
         * Only the rows are checked for null; null String entries inside a row do not affect the
         * result.
         */
        @Override
        public long getRectangularVolume(String[][] object) {
            if(object.length == 0)
                return -1;
            
            String[] elem0 = object[0];
            if(elem0 == null)
                return -1;
            
            int l = object.length;
            int l0 = elem0.length;
            for(int i=1; i < l; i++){
                if(object[i] == null)
                    return -1;
                if(object[i].length != l0)
                    return -1;
            }
            
            return l0 * l;
        }
    }

}
