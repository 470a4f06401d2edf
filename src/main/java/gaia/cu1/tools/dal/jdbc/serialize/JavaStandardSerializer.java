/*
 * Wraps Java's built-in object serialization. The ByteBuffer variant views the buffer's backing
 * array from its current position over the remaining bytes without copying, and so needs an
 * array-backed buffer. It does not advance the buffer's position.
 */
package gaia.cu1.tools.dal.jdbc.serialize;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Battery-included serializer for java objects. Very easy to use, but 
 * not the most efficient format.
 */
public class JavaStandardSerializer implements Serializer<Object>
{

	@Override
	public Object deserialize(ByteBuffer bBuffer) throws IOException
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(bBuffer.array(), bBuffer.arrayOffset() + bBuffer.position(), bBuffer.remaining());
		
		return deserialize(bais);
	}

	@Override
	public Object deserialize(InputStream iStream) throws IOException
	{	    
		ObjectInputStream ois = new ObjectInputStream(iStream);
		
		try 
		{
			Object o = ois.readObject();
	
			return o;
		}
		catch (ClassNotFoundException e)
		{
			// Wrapping keeps the interface's IOException-only contract when the stream names a
			// class that is not on the classpath.
			throw new IOException(e);
		}
	}

	
	@Override
	public void serialize(Object object, OutputStream os) throws IOException
	{
		ObjectOutputStream oos = new ObjectOutputStream(os);
		
		oos.writeObject(object);
		
		// Closing an ObjectOutputStream closes the stream beneath it, which still belongs to the
		// caller. Flushing pushes out the buffered object data.
		oos.flush(); // DO NOT close here!
	}	
}
