package gaia.cu1.tools.dm;

import java.io.ObjectStreamClass;
import java.util.ArrayList;

/**
 * The Java-serialization class descriptors written once for a table column, so that the objects
 * stored in the column can be written as compact streams without them.
 */
public interface SerializeInformation extends GaiaRoot {

	/**
	 * @return the column key, lower-case "&lt;table&gt;.&lt;column&gt;"
	 */
	String getColumnKey();

	/**
	 * @param columnKey the column key
	 */
	void setColumnKey(String columnKey);

	/**
	 * @return the class descriptors, in the order they were first written
	 */
	ArrayList<ObjectStreamClass> getObjectStreams();

	/**
	 * @param objectStreams the class descriptors
	 */
	void setObjectStreams(ArrayList<ObjectStreamClass> objectStreams);

	/**
	 * @return the stream magic number
	 */
	short getStreamMagic();

	/**
	 * @param streamMagic the stream magic number
	 */
	void setStreamMagic(short streamMagic);

	/**
	 * @return the stream version
	 */
	short getStreamVersion();

	/**
	 * @param streamVersion the stream version
	 */
	void setStreamVersion(short streamVersion);
}
