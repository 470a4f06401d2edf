/*
 * Holds the serialization header written once for one table column: its key, the class descriptors
 * in the order they were first written, and the stream magic and version. It declares no solution
 * id, so it keeps GaiaRootImpl's defaults: getSolutionId returns 0 and setSolutionId only logs.
 */
package gaia.cu1.tools.dmimpl;

import gaia.cu1.tools.dm.SerializeInformation;

import java.io.ObjectStreamClass;
import java.util.ArrayList;

/**
 * Implementation of {@link SerializeInformation}. The list of class descriptors is null until it
 * is set.
 */
public class SerializeInformationImpl extends GaiaRootImpl implements SerializeInformation {

	private static final long serialVersionUID = 1L;

	private String columnKey;

	/**
	 * Null until set. The getter returns this same list, so changes a caller makes to it are seen
	 * here.
	 */
	private ArrayList<ObjectStreamClass> objectStreams;

	/**
	 * A short, the width the Java serialization stream header gives the magic number; the version
	 * below is a short for the same reason.
	 */
	private short streamMagic;

	private short streamVersion;

	/**
	 * No-arg constructor.
	 */
	public SerializeInformationImpl() {
	}

	@Override
	public String getColumnKey() {
		return columnKey;
	}

	@Override
	public void setColumnKey(String columnKey) {
		this.columnKey = columnKey;
	}

	@Override
	public ArrayList<ObjectStreamClass> getObjectStreams() {
		return objectStreams;
	}

	@Override
	public void setObjectStreams(ArrayList<ObjectStreamClass> objectStreams) {
		this.objectStreams = objectStreams;
	}

	@Override
	public short getStreamMagic() {
		return streamMagic;
	}

	@Override
	public void setStreamMagic(short streamMagic) {
		this.streamMagic = streamMagic;
	}

	@Override
	public short getStreamVersion() {
		return streamVersion;
	}

	@Override
	public void setStreamVersion(short streamVersion) {
		this.streamVersion = streamVersion;
	}
}
