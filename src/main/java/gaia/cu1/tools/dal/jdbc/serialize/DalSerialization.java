package gaia.cu1.tools.dal.jdbc.serialize;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Class used to serialize and deserialize objects.
 *
 */
public class DalSerialization {

    /**
     * The first byte in the serialized byte array indicating that this object was serialized using the DAL format.
     */
    public static final byte IDENTIFIER_DAL_SERIALIZATION = 'G';

    /**
     * The first byte in the serialized byte array indicating that the byte array is compressed and it has a DAL
     * compressed object encoded within it.
     */
    public static final byte IDENTIFIER_DAL_SERIALIZATION_COMPRESSED = 'H';

    /**
     * The first byte in the serialized byte array indicating that this object was serialized using the Java
     * serialization format (the first byte of the Java stream magic number).
     */
    public static final byte IDENTIFIER_JAVA_SERIALIZATION = (byte) 0xAC;

    /**
     * The first byte in the serialized byte array indicating that the byte array is compressed and it has a true Java
     * compressed object encoded within it. This is not compressed by Java directly, rather it is encoded in a Java
     * compressed format.
     */
    public static final byte IDENTIFIER_JAVA_SERIALIZATION_COMPRESSED = 'I';

    /**
     * Serializer for DAL types.
     */
    private final DalTypeCommonSerializer deserializer;

    /**
     * Serializer used for objects which have no serializer in the type map.
     */
    private final Serializer<Object> defaultSerializer;

    /**
     * Constructor which defaults to use the {@link DefaultSerializers#JAVA_STANDARD_SERIALIZER} for the
     * defaultSerializer.
     *
     * @param in_typeMap The map of types which should be read and written with a serializeDal.
     */
    public DalSerialization(TypeMap in_typeMap) {
        this(in_typeMap, DefaultSerializers.JAVA_STANDARD_SERIALIZER);
    }

    /**
     * General constructor.
     *
     * @param in_typeMap The map of types which should be read and written with a serializeDal.
     * @param in_defaultSerializer The java serialization method to use for a java object.
     */
    public DalSerialization(TypeMap in_typeMap, Serializer<Object> in_defaultSerializer) {
        deserializer = new DalTypeCommonSerializer(in_typeMap);
        defaultSerializer = in_defaultSerializer;
    }

    /**
     * Serialize an object without compression, using the specified type map.
     *
     * @param object The object to serialize.
     *
     * @return The byte array of the object.
     *
     * @throws IOException An I/O exception.
     */
    public byte[] serializeObject(Object object) throws IOException {
        return serializeObject(object, 0);
    }

    /**
     * Serialize an object to a byte array.
     *
     * @param object The object to serialize.
     * @param compressionLevel the compression level to use, between 0-no compression, and 9-highest compression.
     *
     * @return The serialized object in a byte array
     *
     * @throws IOException An I/O exception.
     */
    public byte[] serializeObject(Object object, int compressionLevel) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        serializeObject(object, compressionLevel, baos);
        return baos.toByteArray();
    }

    /**
     * Serialize the object to an arbitrary output stream. This is equivalent to the class written to the byte array in
     * {@link #serializeObject(Object)} and {@link #serializeObject(Object, int)}.
     *
     * @param object The object to serialize.
     * @param compressionLevel A compression level between 0 (no compression) and 9 (maximal compression).
     * @param out The output stream which will contain the serialized object.
     *
     * @throws IOException An I/O exception.
     */
    public void serializeObject(Object object, int compressionLevel, OutputStream out) throws IOException {

        if (object == null) {
            throw new NullPointerException("Will not serialize a null object!");
        }

        Serializer<? super Object> serializer = getSerializer(object, compressionLevel);

        /* Write the data */
        serializer.serialize(object, out);
    }

    /**
     * Get the serializer appropriate to the input object.
     *
     * @param object The object to be serialized.
     * @param compressionLevel A compression level between 0 (no compression) and 9 (maximal compression).
     *
     * @return The serializer to use for this object.
     */
    public Serializer<? super Object> getSerializer(Object object, int compressionLevel) {
        Serializer<? super Object> serializer = deserializer.getSerializer(object, compressionLevel);

        if (null == serializer) {
            serializer = getJavaSerializer(object, compressionLevel);
        }

        return serializer;
    }

    /**
     * Get the default "java" serializer that this serialization class supports.
     *
     * @param object The object to be serialized.
     * @param compressionLevel A compression level between 0 (no compression) and 9 (maximal compression).
     *
     * @return The serializer to use for this object.
     */
    public Serializer<Object> getJavaSerializer(Object object, int compressionLevel) {
        Serializer<Object> serializer = defaultSerializer;

        /* Check compression is not zero.
         * Everything is wrapped in a CompressedSerializer, which writes whichever of the
         * compressed or uncompressed forms is smaller.
         */
        if (0 != compressionLevel) {
            serializer = new CompressedSerializer<>(serializer, compressionLevel);
        }

        return serializer;
    }

    /**
     * Method used to deserialize an object, which inspects the first byte of the serialized byte array to determine
     * which serialization mechanism to use.
     *
     * @param bytes A byte array.
     *
     * @return An object which is deserialized from the supplied byte array.
     *
     * @throws IOException An I/O exception.
     */
    public Object deserializeObject(byte[] bytes) throws IOException {

        if (bytes.length == 0) {
            throw new IOException("No data");
        }

        Object result;
        switch (bytes[0]) {
            case IDENTIFIER_JAVA_SERIALIZATION:
                /* Pass the whole byte array into the serialized byte array input stream */
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes, 0, bytes.length);
                result = DefaultSerializers.JAVA_STANDARD_SERIALIZER.deserialize(bais);
                break;
            case IDENTIFIER_DAL_SERIALIZATION:
                /* Will do DAL deserialization */
                ByteBuffer bBuffer = ByteBuffer.wrap(bytes, 1, bytes.length - 1);
                result = deserializer.deserialize(bBuffer);
                break;
            case IDENTIFIER_DAL_SERIALIZATION_COMPRESSED:
                /* Will do DAL compressed deserialization */
                ByteBuffer bBufferDalComp = ByteBuffer.wrap(bytes, 1, bytes.length - 1);
                result = new CompressedSerializer<>(deserializer).deserialize(bBufferDalComp);
                break;
            case IDENTIFIER_JAVA_SERIALIZATION_COMPRESSED:
                /* Will do Java compressed deserialization */
                ByteArrayInputStream baisCompressed = new ByteArrayInputStream(bytes, 1, bytes.length - 1);
                result = new CompressedSerializer<>(DefaultSerializers.JAVA_STANDARD_SERIALIZER).deserialize(baisCompressed);
                break;
            default:
                /* No good */
                throw new IOException("Bad header byte: " + bytes[0]);
        }

        return result;
    }

    /**
     * A {@link Serializer} which looks up the serializers of DAL types in a {@link TypeMap}. It only supports
     * deserialization; serialization is done by the serializer returned from
     * {@link #getSerializer(Object, int)}.
     *
     */
    public static class DalTypeCommonSerializer implements Serializer<Object> {

        /**
         * The map over which we can find the Serializer and Deserializer methods which act on this object.
         */
        private final TypeMap typeMap;

        /**
         * Constructor.
         *
         * @param in_typeMap The map of types to use.
         */
        public DalTypeCommonSerializer(TypeMap in_typeMap) {
            typeMap = in_typeMap;
        }

        @Override
        public Object deserialize(ByteBuffer bBuffer) throws IOException {
            Serializer<Object> serializer = getDeserializer(bBuffer);

            return serializer.deserialize(bBuffer);
        }

        /**
         * Get the {@link Serializer} required for this object, looking up the mapping to the {@link FormatType}.
         *
         * @param bBuffer The buffer on which we are going to read.
         *
         * @return the serializer to use for this buffer.
         *
         * @throws IOException An I/O exception.
         */
        public Serializer<Object> getDeserializer(ByteBuffer bBuffer) throws IOException {
            byte byte0 = bBuffer.get();
            byte byte1 = bBuffer.get();
            return getDeserializer(byte0, byte1);
        }

        @Override
        public Object deserialize(InputStream iis) throws IOException {
            DataInputStream dis = new DataInputStream(iis);
            byte byte0 = dis.readByte();
            byte byte1 = dis.readByte();

            Serializer<Object> serializer = getDeserializer(byte0, byte1);
            return serializer.deserialize(iis);
        }

        /**
         * Get the {@link Serializer} required for this object, looking up the mapping to the {@link FormatType}.
         *
         * @param byte0 The first byte of the format type code.
         * @param byte1 The second byte of the format type code.
         *
         * @return the serializer to use for this buffer.
         *
         * @throws IOException An IO exception.
         */
        public Serializer<Object> getDeserializer(byte byte0, byte byte1) throws IOException {
            FormatType formatType;
            try {
                formatType = FormatType.getFormatType(byte0, byte1);
            } catch (IllegalArgumentException e) {
                throw new IOException(e);
            }

            /* Get the serialiser already instantiated for this object */
            Serializer<Object> serializer;
            try {
                serializer = typeMap.getDeserializer(formatType);
            } catch (IllegalArgumentException e) {
                throw new IOException(e);
            }
            return serializer;
        }

        @Override
        public void serialize(Object object, OutputStream os) throws IOException {
            throw new UnsupportedOperationException();
        }

        /**
         * Get the serializer for this object.
         *
         * @param inputObject The object to serialize.
         * @param compressionLevel The level of compression to use.
         *
         * @return A Serializer appropriate to this object.
         */
        public Serializer<? super Object> getSerializer(Object inputObject, int compressionLevel) {
            return typeMap.getSerializer(inputObject, compressionLevel);
        }

    }
}
