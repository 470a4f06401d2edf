/*
 * Stores a Match record: a solution id, transit id, flags, distance and source id, on a
 * GaiaRootImpl base. Each accessor only reads or replaces its own field, and a new instance holds
 * zero everywhere.
 */
package gaia.cu1.mdb.cu3.idt.xm.dmimpl;

import gaia.cu1.mdb.cu3.idt.xm.dm.Match;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link Match}.
 */
public class MatchImpl extends GaiaRootImpl implements Match {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private long transitId;
	private byte flags;
	/**
	 * distance is a short, so it spans -32768 to 32767 and is kept unscaled.
	 */
	private short distance;
	/**
	 * sourceId is declared by the xm Match interface itself rather than by its parent in the id
	 * package.
	 */
	private long sourceId;

	/**
	 * Creates an empty record.
	 */
	public MatchImpl() {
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

	@Override
	public short getDistance() {
		return distance;
	}

	@Override
	public void setDistance(short distance) {
		this.distance = distance;
	}

	@Override
	public long getSourceId() {
		return sourceId;
	}

	@Override
	public void setSourceId(long sourceId) {
		this.sourceId = sourceId;
	}
}
