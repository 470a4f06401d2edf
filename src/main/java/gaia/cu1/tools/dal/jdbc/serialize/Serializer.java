package gaia.cu1.tools.dal.jdbc.serialize;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Writes objects of one kind to bytes and reads them back.
 *
 * @param <E> the class of the objects
 */
public interface Serializer<E> {

	/**
	 * Write the object to the stream.
	 * @throws IOException
	 */
	void serialize(E object, OutputStream os) throws IOException;

	/**
	 * Read an object from the stream.
	 * @throws IOException
	 */
	E deserialize(InputStream is) throws IOException;

	/**
	 * Read an object from the buffer, from its position on.
	 * @throws IOException
	 */
	E deserialize(ByteBuffer bBuffer) throws IOException;
}
