/*
 * Implements the SIF packet record as plain fields: the content bytes, a declared packet length
 * and two first-sample times. Each field is set and read back unchanged, and the numbers start at
 * zero and the content at null.
 */
package gaia.cu1.mdb.cu1.rawdata.sif.dmimpl;

import gaia.cu1.mdb.cu1.rawdata.sif.dm.SIF;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link SIF}.
 */
public class SIFImpl extends GaiaRootImpl implements SIF {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	/**
	 * Stored by reference: the setter keeps the caller's array and the getter hands out that same
	 * array, so edits on either side change this record.
	 */
	private byte[] content;
	/**
	 * Set separately from content. Nothing keeps it equal to content.length, so a caller replacing
	 * the bytes must update both.
	 */
	private int packetLength;
	private long obtFirstSample;
	/**
	 * Independent of obtFirstSample; no conversion between the two happens here.
	 */
	private long obmtFirstSample;

	/**
	 * Creates an empty record.
	 */
	public SIFImpl() {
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
	public long getObtFirstSample() {
		return obtFirstSample;
	}

	@Override
	public void setObtFirstSample(long obtFirstSample) {
		this.obtFirstSample = obtFirstSample;
	}

	@Override
	public long getObmtFirstSample() {
		return obmtFirstSample;
	}

	@Override
	public void setObmtFirstSample(long obmtFirstSample) {
		this.obmtFirstSample = obmtFirstSample;
	}
}
