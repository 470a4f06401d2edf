/*
 * Mutable record implementing AmbiguousMatch as plain fields: a solution id, a transit id, a byte
 * of flags and a short array of distances. Each accessor reads or writes one field, with no
 * checks.
 */
package gaia.cu1.mdb.cu3.id.dmimpl;

import gaia.cu1.mdb.cu3.id.dm.AmbiguousMatch;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link AmbiguousMatch}.
 */
public class AmbiguousMatchImpl extends GaiaRootImpl implements AmbiguousMatch {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	/**
	 * Its accessors override a supertype declaration, since AmbiguousMatch itself does not declare
	 * them.
	 */
	private long transitId;
	/**
	 * A signed byte, so a value with the top bit set reads back negative; for example, 0x80 is
	 * -128.
	 */
	private byte flags;
	private short[] distances;

	/**
	 * Creates an empty record.
	 */
	public AmbiguousMatchImpl() {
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
	public short[] getDistances() {
		return distances;
	}

	@Override
	public void setDistances(short[] distances) {
		// Keeps the caller's array reference, so null or later edits by the caller pass straight
		// into the record.
		this.distances = distances;
	}
}
