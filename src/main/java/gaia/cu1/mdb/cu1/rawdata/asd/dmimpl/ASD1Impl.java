/*
 * Stores one ASD1 packet: the Packet fields solutionId, content and packetLength, plus the two
 * update times. Each field sits behind a getter and setter that only read or write it.
 */
package gaia.cu1.mdb.cu1.rawdata.asd.dmimpl;

import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD1;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link ASD1}.
 */
public class ASD1Impl extends GaiaRootImpl implements ASD1 {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	/**
	 * The array is held by reference, so the caller's array and this field are the same object. It
	 * is null until setContent runs.
	 */
	private byte[] content;
	/**
	 * This field is set separately from content, and nothing here keeps it equal to
	 * content.length.
	 */
	private int packetLength;
	private long updateTimeObt;
	private long updateTimeObmt;

	/**
	 * Creates an empty record.
	 */
	public ASD1Impl() {
	}

	@Override
	public long getSolutionId() {
		return solutionId;
	}

	@Override
	public void setSolutionId(long solutionId) {
		this.solutionId = solutionId;
	}

	@Override
	public byte[] getContent() {
		return content;
	}

	@Override
	public void setContent(byte[] content) {
		this.content = content;
	}

	@Override
	public int getPacketLength() {
		return packetLength;
	}

	@Override
	public void setPacketLength(int packetLength) {
		this.packetLength = packetLength;
	}

	@Override
	public long getUpdateTimeObt() {
		return updateTimeObt;
	}

	@Override
	public void setUpdateTimeObt(long updateTimeObt) {
		this.updateTimeObt = updateTimeObt;
	}

	@Override
	public long getUpdateTimeObmt() {
		return updateTimeObmt;
	}

	@Override
	public void setUpdateTimeObmt(long updateTimeObmt) {
		this.updateTimeObmt = updateTimeObmt;
	}
}
