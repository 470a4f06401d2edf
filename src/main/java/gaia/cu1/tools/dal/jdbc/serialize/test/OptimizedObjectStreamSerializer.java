package gaia.cu1.tools.dal.jdbc.serialize.test;

import gaia.cu1.tools.dal.jdbc.OptimizedObjectInputStream;
import gaia.cu1.tools.dal.jdbc.OptimizedObjectOutputStream;
import gaia.cu1.tools.dal.jdbc.serialize.Serializer;
import gaia.cu1.tools.dm.SerializeInformation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * An implementation of a {@link Serializer} based on the functionality of the {@link OptimizedObjectOutputStream}
 * (and its counterpart the {@link OptimizedObjectInputStream}). A {@link SerializeInformation} object must be created a priori containing information about
 * the classes included in the "test" object (passed in to the constructor) and the best serializer number
 * for these classes.
 * 
 */
public class OptimizedObjectStreamSerializer implements Serializer<Object> {

    /**
     * Filled once in the constructor and used by every deserialize call, so one instance only
     * reads data whose classes the test object already covered.
     */
    private final SerializeInformation si;

    /**
     * Create a serializer based on a "test" object
     * @param test the object to base the class serialization information on
     */
    public OptimizedObjectStreamSerializer(final Object test) {
        
        // perform a "test" serialization of the given object - which will determine all
        // the classes that possibly need to be serialized and set up an appropriate codec number
        // for them
        OptimizedObjectOutputStream ooos;
        // The test bytes are thrown away; only the class information collected while writing them
        // is kept.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ooos = new OptimizedObjectOutputStream(baos);
            ooos.writeObject(test);
            ooos.close();
        }
        catch (IOException e) {
            // Rethrown unchecked because the constructor declares no checked exceptions.
            throw new RuntimeException(e);
        }
        // Read after close, so it covers everything written for the whole test object.
        si = ooos.getSerialInfo();
    }

    @Override
    public Object deserialize(final ByteBuffer bBuffer) throws IOException {
        // Reads from position to limit of the backing array, so the buffer must be array-backed;
        // its position is not advanced.
        final ByteArrayInputStream is = new ByteArrayInputStream(bBuffer.array(), bBuffer.arrayOffset() + bBuffer.position(), bBuffer.remaining());
        return this.deserialize(is);
    }

    @Override
    public void serialize(final Object object, final OutputStream out) throws IOException {
        final OptimizedObjectOutputStream ooos = new OptimizedObjectOutputStream(out);
        ooos.writeObject(object);
        ooos.close();
    }

    @Override
    public Object deserialize(final InputStream iis) throws IOException {
        final OptimizedObjectInputStream oois = new OptimizedObjectInputStream(iis, si);
        Object o;
        try {
            o = oois.readObject();
        } catch (ClassNotFoundException ex) {
            // Wrapped so the method fits the IOException-only signature.
            throw new IOException(ex);
        }
        return o;
    }
    
}
