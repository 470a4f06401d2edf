/*
 * Implements the star packet record as plain fields: raw content bytes, a declared length and a
 * reference acquisition time in two forms. Each field is stored and returned unchanged.
 */
package gaia.cu1.mdb.cu1.rawdata.starpacket.dmimpl;

import gaia.cu1.mdb.cu1.rawdata.starpacket.dm.StarPacket;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link StarPacket}.
 */
public class StarPacketImpl extends GaiaRootImpl implements StarPacket {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	/**
	 * Stored by reference: the getter returns the caller's own array, so later writes to it change
	 * this record.
	 */
	private byte[] content;
	/**
	 * Not derived from content. A record with 100 content bytes can report any length unless the
	 * caller sets both.
	 */
	private int packetLength;
	private long refAcqTimeObt;
	/**
	 * Independent of refAcqTimeObt; no conversion between the two happens here.
	 */
	private long refAcqTimeObmt;

	/**
	 * Creates an empty record.
	 */
	public StarPacketImpl() {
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
	public long getRefAcqTimeObt() {
		return refAcqTimeObt;
	}

	@Override
	public void setRefAcqTimeObt(long refAcqTimeObt) {
		this.refAcqTimeObt = refAcqTimeObt;
	}

	@Override
	public long getRefAcqTimeObmt() {
		return refAcqTimeObmt;
	}

	@Override
	public void setRefAcqTimeObmt(long refAcqTimeObmt) {
		this.refAcqTimeObmt = refAcqTimeObmt;
	}
}
