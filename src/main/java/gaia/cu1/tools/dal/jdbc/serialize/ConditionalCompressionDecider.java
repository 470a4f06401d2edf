package gaia.cu1.tools.dal.jdbc.serialize;

/**
 * An abstract implementation of {@link SerializerSupplier} which uses the size of the a column to attempt to supply a
 * serializer. It wraps that into an appropriate compression wrapper if compression is deemed to be beneficial.
 * <p>
 * If the volume threshold is -1, then compression is always applied, unless the compression level is 0.
 *
 *
 * @param <E> The class for which to supply a serializer.
 */
public abstract class ConditionalCompressionDecider<E> implements SerializerSupplier<E> {

    /**
     * Volume threshold indicating that there is no minimum volume below which compression is skipped.
     */
    public static final int NO_COMPRESSION_MINIMUM = -1;

    /**
     * Number of bytes that an int can have and not be compressed.
     */
    public static final int INT_VOLUME_THRESHOLD = 7;

    /**
     * Number of bytes that an long can have and not be compressed.
     */
    public static final int LONG_VOLUME_THRESHOLD = 3;

    /**
     * Number of bytes that an float can have and not be compressed.
     */
    public static final int FLOAT_VOLUME_THRESHOLD = 7;

    /**
     * Number of bytes that an double can have and not be compressed.
     */
    public static final int DOUBLE_VOLUME_THRESHOLD = 3;

    /**
     * Number of bytes that an short can have and not be compressed.
     */
    public static final int SHORT_VOLUME_THRESHOLD = 12;

    /**
     * Number of bytes that an char can have and not be compressed.
     */
    public static final int CHAR_VOLUME_THRESHOLD = 12;

    /**
     * Number of bytes that an byte can have and not be compressed.
     */
    public static final int BYTE_VOLUME_THRESHOLD = 32;

    /**
     * Number of bytes that an boolean can have and not be compressed.
     */
    public static final int BOOLEAN_VOLUME_THRESHOLD = 320;

    /**
     * Number of bytes that a String can have and not be compressed; -1 means Strings are always compressed.
     */
    public static final int STRING_VOLUME_THRESHOLD = -1;

    /**
     * Maximum number of bytes of a column below which no compression will be done.
     */
    private final int noCompressionVolumeThreshold;

    /**
     * Constructor which sets the minimum volume threshold to which compression will not be applied.
     *
     * @param in_noCompressionVolumeThreshold The maximum number of bytes of a column below which no compression will be
     *      done. If this is set to -1 then compression is always applied, unless compressionLevel is 0.
     */
    public ConditionalCompressionDecider(int in_noCompressionVolumeThreshold) {
        noCompressionVolumeThreshold = in_noCompressionVolumeThreshold;
    }

    @Override
    public Serializer<? super E> supplySerializer(long volume, Serializer<E> serializer, int compressionLevel) {
        if (compressionLevel == 0) {
            return serializer;
        }

        if (noCompressionVolumeThreshold != NO_COMPRESSION_MINIMUM && (volume != NO_COMPRESSION_MINIMUM) && (volume <= noCompressionVolumeThreshold)) {
            return serializer;
        } else {
            return new CompressedSerializer<>(serializer, compressionLevel);
        }
    }

}
