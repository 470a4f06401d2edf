/*
 * Binds each one-dimensional array type (int, long, float, double, short, byte, char, boolean and
 * String) to its DAL-format serializer from DefaultSerializers and a per-type volume threshold. At
 * write time getSerializer hands three things to the inherited supplySerializer: the array's
 * element count, that serializer and the requested compression level. supplySerializer makes the
 * actual choice, and no element values are looked at here. register adds a decider to a TypeMap as
 * a serialize type and files its serializer under that serializer's own format code, so both can
 * be found later.
 */
package gaia.cu1.tools.dal.jdbc.serialize;

public class Array1DDecider {

    /**
     * Shared base for the deciders below. It keeps the one serializer used for a type and passes
     * the threshold to the superclass unchanged; each subclass adds only a typed getSerializer.
     */
    public abstract static class Generic1DArrayDecider<E> extends ConditionalCompressionDecider<E> {

        /**
         * Set once by the constructor. The same instance is offered to supplySerializer and
         * registered under its type code.
         */
        protected DalFormatSerializer<E> serializer;

        public Generic1DArrayDecider(DalFormatSerializer<E> in_serializer, int in_noCompressionVolumeThreshold) {
            super(in_noCompressionVolumeThreshold);
            this.serializer = in_serializer;
        }

        /**
         * Both registrations use the same serializer instance, so the format code it reports is
         * the code it is found under. What happens when two deciders register serializers with the
         * same type code depends on TypeMap.
         */
        public void register(TypeMap typeMap){
            typeMap.registerSerializeType(this);
            typeMap.registerSerializerForFormatCode(this.serializer.getTypeCode(), this.serializer);
        }
    }

    public static class Int1DArrayDecider extends Generic1DArrayDecider<int[]> {

        /**
         * Pairs INT_1D_ARRAY_SERIALIZER with INT_VOLUME_THRESHOLD; every decider below follows the
         * same pattern with its own pair of constants.
         */
        public Int1DArrayDecider() {
          super(DefaultSerializers.INT_1D_ARRAY_SERIALIZER, INT_VOLUME_THRESHOLD);
        }

        /**
         * The volume passed on is object.length, a count of elements rather than bytes: an
         * int[1000] gives 1000, the same figure a byte[1000] gives. The array must be non-null,
         * since its length is read directly.
         */
        @Override
        public Serializer<? super int[]> getSerializer(int[] object, int compressionLevel) {
            return supplySerializer(object.length, this.serializer, compressionLevel);
        }
    }

    public static class Long1DArrayDecider extends Generic1DArrayDecider<long[]> {

        public Long1DArrayDecider() {
            super(DefaultSerializers.LONG_1D_ARRAY_SERIALIZER, LONG_VOLUME_THRESHOLD);
        }

        @Override
        public Serializer<? super long[]> getSerializer(long[] object, int compressionLevel) {
            return supplySerializer(object.length, this.serializer, compressionLevel);
        }

    }

    public static class Float1DArrayDecider extends Generic1DArrayDecider<float[]> {

        public Float1DArrayDecider() {
            super(DefaultSerializers.FLOAT_1D_ARRAY_SERIALIZER, FLOAT_VOLUME_THRESHOLD);
        }

        @Override
        public Serializer<? super float[]> getSerializer(float[] object, int compressionLevel) {
            return supplySerializer(object.length, this.serializer, compressionLevel);
        }
    }

    public static class Double1DArrayDecider extends Generic1DArrayDecider<double[]> {

        public Double1DArrayDecider() {
            super(DefaultSerializers.DOUBLE_1D_ARRAY_SERIALIZER, DOUBLE_VOLUME_THRESHOLD);
        }

        @Override
        public Serializer<? super double[]> getSerializer(double[] object, int compressionLevel) {
            return supplySerializer(object.length, this.serializer, compressionLevel);
        }
    }

    public static class Short1DArrayDecider extends Generic1DArrayDecider<short[]> {

        public Short1DArrayDecider() {
            super(DefaultSerializers.SHORT_1D_ARRAY_SERIALIZER, SHORT_VOLUME_THRESHOLD);
        }

        @Override
        public Serializer<? super short[]> getSerializer(short[] object, int compressionLevel) {
            return supplySerializer(object.length, this.serializer, compressionLevel);
        }

    }

    public static class Byte1DArrayDecider extends Generic1DArrayDecider<byte[]> {

        public Byte1DArrayDecider() {
            super(DefaultSerializers.BYTE_1D_ARRAY_SERIALIZER, BYTE_VOLUME_THRESHOLD);
        }

        @Override
        public Serializer<? super byte[]> getSerializer(byte[] object, int compressionLevel) {
            return supplySerializer(object.length, this.serializer, compressionLevel);
        }

    }

    public static class Char1DArrayDecider extends Generic1DArrayDecider<char[]> {

        public Char1DArrayDecider() {
            super(DefaultSerializers.CHAR_1D_ARRAY_SERIALIZER, CHAR_VOLUME_THRESHOLD);
        }

        @Override
        public Serializer<? super char[]> getSerializer(char[] object, int compressionLevel) {
            return supplySerializer(object.length, this.serializer, compressionLevel);
        }

    }

    public static class Boolean1DArrayDecider extends Generic1DArrayDecider<boolean[]> {

        public Boolean1DArrayDecider() {
            super(DefaultSerializers.BOOLEAN_1D_ARRAY_SERIALIZER, BOOLEAN_VOLUME_THRESHOLD);
        }

        @Override
        public Serializer<? super boolean[]> getSerializer(boolean[] object, int compressionLevel) {
            return supplySerializer(object.length, this.serializer, compressionLevel);
        }

    }

    /**
     * For strings the volume is the number of entries; the lengths of the strings themselves do
     * not affect it.
     */
    public static class String1DArrayDecider extends Generic1DArrayDecider<String[]> {

        public String1DArrayDecider() {
            super(DefaultSerializers.STRING_1D_ARRAY_SERIALIZER, STRING_VOLUME_THRESHOLD);
        }

        @Override
        public Serializer<? super String[]> getSerializer(String[] object, int compressionLevel) {
            return supplySerializer(object.length, this.serializer, compressionLevel);
        }

    }

}
