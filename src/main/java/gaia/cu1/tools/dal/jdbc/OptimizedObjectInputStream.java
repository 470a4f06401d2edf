package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dm.SerializeInformation;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;

import org.apache.commons.lang.WordUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * For serializing java objects to between objects and byte arrays to store in BLOB
 * columns.  The technique involves stripping out the class descriptors so that
 * they are only stored once per table instead of once per blob.  The serialized data
 * itself contains no class descriptors; they are taken from the serialize information.
 */
public class OptimizedObjectInputStream extends ObjectInputStream {
	/**
	 * Reads streams written by OptimizedObjectOutputStream. Class descriptors come from the
	 * SerializeInformation in the order they were written.
	 */
	private static Logger logger = LoggerFactory.getLogger(OptimizedObjectInputStream.class);
	
	private SerializeInformation serialInfo;
	
	/**
	 * Position of the next descriptor to hand out. It is shared by every object read through this
	 * stream.
	 */
	private int index;
		
	/**
	 * Creates an optimized object input stream using the serialized information
	 * supplied by the serialize info object.
	 * 
	 * @param is the stream
	 * @param serializedInformation an object containing versioning/class info for deserialization
	 * @throws IOException if something goes wrong during constructor... which calls stream header read.
	 */
	public OptimizedObjectInputStream(InputStream is, SerializeInformation serializedInformation) throws IOException {
		// The superclass constructor calls readStreamHeader while serialInfo is still null. That
		// is why the header check runs separately after the field is set.
		super(is);
		this.serialInfo = serializedInformation;
		readMyStreamHeader();
		this.index = 0;
	}
	
	@Override
	protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {
		// Without serialize information the header check is skipped, and reading fails at the
		// first class descriptor.
		if (null == serialInfo) throw new ClassNotFoundException("No class descriptor was found in the SerializeInformation table");
		if (index >= serialInfo.getObjectStreams().size()) {
			String msg = "A class descriptor was missing in the SerializeInformation object, although the " +
					"SerializeInformation record itself does exist.  Maybe the " +
					"class descriptors in the serialize information table are incomplete because not all " +
					"records have the same structure of nested objects.  If the object graphs are not the " +
					"same for all records, it may be necessary to disable shared class descriptor sharing " + 
					" by setting the property (fully qualified dmclass).serializeClsDesc=true.";
			msg = WordUtils.wrap(msg, 80);
			throw new ClassNotFoundException(msg);
		}
		// Descriptors are consumed strictly by position. The reader must meet new classes in the
		// same order the writer recorded them, or it gets a wrong descriptor.
		ObjectStreamClass clsDesc = serialInfo.getObjectStreams().get(index++);
		return clsDesc;
	}
	
	@Override
	protected void readStreamHeader() {
		// The stream carries no header; it is checked against the serialize information instead.
	}

	protected void readMyStreamHeader() throws StreamCorruptedException {
		if (null != serialInfo) {
			short magic = serialInfo.getStreamMagic();
			short version = serialInfo.getStreamVersion();
			// The expected values are the standard stream constants that
			// OptimizedObjectOutputStream stores at creation.
			if (magic != OptimizedObjectOutputStream.STREAM_MAGIC || version != OptimizedObjectOutputStream.STREAM_VERSION) {
				throw new StreamCorruptedException(
		                String.format("invalid stream header: %04X%04X", magic, version));
			}
		}
	}	

}
