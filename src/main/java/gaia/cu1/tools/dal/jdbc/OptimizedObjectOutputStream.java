package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dm.SerializeInformation;
import gaia.cu1.tools.dmimpl.SerializeInformationImpl;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * For serializing java objects to between objects and byte arrays to store in BLOB
 * columns.  The technique involves stripping out the class descriptors so that
 * they are only stored once per table instead of once per blob.  The serialized data
 * itself contains no class descriptors; they are collected in the serialize information.
 */
public class OptimizedObjectOutputStream extends ObjectOutputStream {
		
	private SerializeInformation serialInfo;
	
	/**
	 * Creates an optimized object output stream.  The user can extract the class
	 * descriptors because they will be available through the getSerialInfo() call
	 * after object(s) have been written.
	 * 
	 * The stream header is not written to the stream since the serialize info object
	 * contains the stream header.
	 * 
	 * @param os the stream to write to
	 * @throws IOException if thrown by underlying stream
	 */
	public OptimizedObjectOutputStream(OutputStream os) throws IOException {
		// The superclass constructor calls writeStreamHeader before serialInfo is assigned. The
		// header values are stored after the field is set.
		super(os);
		this.serialInfo = new SerializeInformationImpl();
		writeMyStreamHeader();
	}
	
	@Override
	protected void writeClassDescriptor(ObjectStreamClass sreamClass) {
		if (null != serialInfo) {
			// The list is created here if the new SerializeInformationImpl has none yet.
			if (null == serialInfo.getObjectStreams()) {
				serialInfo.setObjectStreams(new ArrayList<ObjectStreamClass>(0));
			}
			serialInfo.getObjectStreams().add(sreamClass);
		}
	}
	
	@Override
	protected void writeStreamHeader() {
		// The stream header is kept in the serialize information instead.
	}
	
	protected void writeMyStreamHeader() {
		if (null != serialInfo) {
			serialInfo.setStreamMagic(STREAM_MAGIC);
			serialInfo.setStreamVersion(STREAM_VERSION);
		}
	}

	/**
	 * Returns a serialize information object containing references to the optimized class descriptors.
	 * Will not contain any descriptors until an object (or something) is written to the stream.
	 * 
	 * @return a serialize information object (something which is annotated for jdbc + orm persistence)
	 */
	public SerializeInformation getSerialInfo() {
		// Returns the live object, which keeps growing while more objects with new classes are
		// written.
		return serialInfo;
	}
	
	
}
