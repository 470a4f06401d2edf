/*
 * Stores a SifSubPkt record, with a time, counters, a byte payload and its address, on a
 * GaiaRootImpl base. Every accessor reads or replaces one field, and no method relates the payload
 * to the other fields.
 */
package gaia.cu1.mdb.cu3.idt.raw.dmimpl;

import gaia.cu1.mdb.cu3.idt.raw.dm.SifSubPkt;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link SifSubPkt}.
 */
public class SifSubPktImpl extends GaiaRootImpl implements SifSubPkt {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long time;
	private int sequenceCounter;
	/**
	 * Stored apart from data, and setData does not change it. On a new record, setData with a
	 * 10-byte array leaves dataLength at 0 until setDataLength(10) is called.
	 */
	private int dataLength;
	/**
	 * The payload array is kept by reference, so changes the caller makes to it afterwards show up
	 * through getData.
	 */
	private byte[] data;
	private long dataAddress;

	/**
	 * Creates an empty record.
	 */
	public SifSubPktImpl() {
	}

	@Override
	public long getTime() {
		return time;
	}

	@Override
	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public int getSequenceCounter() {
		return sequenceCounter;
	}

	@Override
	public void setSequenceCounter(int sequenceCounter) {
		this.sequenceCounter = sequenceCounter;
	}

	@Override
	public int getDataLength() {
		return dataLength;
	}

	@Override
	public void setDataLength(int dataLength) {
		this.dataLength = dataLength;
	}

	@Override
	public byte[] getData() {
		return data;
	}

	@Override
	public void setData(byte[] data) {
		this.data = data;
	}

	@Override
	public long getDataAddress() {
		return dataAddress;
	}

	@Override
	public void setDataAddress(long dataAddress) {
		this.dataAddress = dataAddress;
	}
}
