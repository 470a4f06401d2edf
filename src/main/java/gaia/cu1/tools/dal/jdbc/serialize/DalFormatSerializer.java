package gaia.cu1.tools.dal.jdbc.serialize;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import org.apache.commons.io.IOUtils;

/**
 * An abstract class that is used for serializing and deserializing objects that are constructed from DAL definitions.
 *
 *
 * @param <E> The class of the objects to serialize.
 */
public abstract class DalFormatSerializer<E> implements Serializer<E> {

    /**
     * The type used.
     */
    private final FormatType typeCode;

    /**
     * Constructor, which extracts type code from the class.
     *
     * @throws IllegalArgumentException If the class does not end in "Serializer".
     */
    public DalFormatSerializer() {
        this.typeCode = getTypeCode(this.getClass());
    }

    /**
     * @return The type code associated with this abstract class.
     */
    public FormatType getTypeCode() {
        return typeCode;
    }

    /**
     * Extract the type code from the class of the serializer.
     *
     * @param clazz The class whose simple name, without the "Serializer" suffix, names the type code.
     *
     * @return The FormatType of this serializer.
     *
     * @throws IllegalArgumentException If the class does not end in "Serializer".
     */
    public static FormatType getTypeCode(Class<? extends DalFormatSerializer> clazz) throws IllegalArgumentException {
        String className = clazz.getSimpleName();
        if (className.endsWith("Serializer") == false) {
            throw new IllegalArgumentException("A class which extends DalSerializer and uses the zero-argument constructor should be called xxxSerializer where xxx is the associated FormatType");
        }

        String typeCodeName = className.substring(0, className.length() - "Serializer".length());

        FormatType typeCode = FormatType.valueOf(typeCodeName);

        return typeCode;
    }

    @Override
    public void serialize(E object, OutputStream os) throws IOException {
        os.write(DalSerialization.IDENTIFIER_DAL_SERIALIZATION);
        DataOutputStream dos = new DataOutputStream(os);
        FormatType.serializedFormatType(typeCode, dos);
        serializeDal(object, dos);
    }

    @Override
    public E deserialize(InputStream inputStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        IOUtils.copy(inputStream, baos);
        return deserialize(ByteBuffer.wrap(baos.toByteArray()));
    }

    /**
     * Serialize a DAL object.
     * <p>
     * Since this is always called from within the {@link #serialize(Object, OutputStream)} method, it is not necessary
     * to write the type code to the output stream.
     *
     * @param object The object to serialize.
     * @param dos The data outputstream used to aid in writing out of primitive types.
     *
     * @throws IOException if there was any error writing to the output stream.
     */
    public abstract void serializeDal(E object, DataOutputStream dos) throws IOException;

}
