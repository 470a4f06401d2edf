/*
 * Mutable record implementing DetectionRecord that holds a solution id, a transit id and a byte of
 * flags, with each accessor reading or writing one field.
 */
package gaia.cu1.mdb.cu3.id.dmimpl;

import gaia.cu1.mdb.cu3.id.dm.DetectionRecord;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link DetectionRecord}.
 */
public class DetectionRecordImpl extends GaiaRootImpl implements DetectionRecord {

	/**
	 * Explicit, so the serialized form does not follow a computed class hash.
	 */
	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private long transitId;
	/**
	 * Signed byte, so setting 0xFF cast to byte reads back as -1.
	 */
	private byte flags;

	/**
	 * Creates an empty record.
	 */
	public DetectionRecordImpl() {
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
	public long getTransitId() {
		return transitId;
	}

	@Override
	public void setTransitId(long transitId) {
		this.transitId = transitId;
	}

	@Override
	public byte getFlags() {
		return flags;
	}

	@Override
	public void setFlags(byte flags) {
		this.flags = flags;
	}
}
