/*
 * Stores a MatchCandidate record: a solution id, alpha and delta ints, theta and gMag shorts, and
 * a flags byte, on a GaiaRootImpl base. Each accessor pair reads or replaces one field, with no
 * conversion or validation.
 */
package gaia.cu1.mdb.cu3.idt.xm.dmimpl;

import gaia.cu1.mdb.cu3.idt.xm.dm.MatchCandidate;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link MatchCandidate}.
 */
public class MatchCandidateImpl extends GaiaRootImpl implements MatchCandidate {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	/**
	 * alpha and delta are ints and theta is a short. They are stored as given, with no unit,
	 * scaling or wrap-around applied in this class.
	 */
	private int alpha;
	private int delta;
	private short theta;
	private short gMag;
	/**
	 * A single byte of flags; no bit is interpreted here.
	 */
	private byte flags;

	/**
	 * Creates an empty record.
	 */
	public MatchCandidateImpl() {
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
	public int getAlpha() {
		return alpha;
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	@Override
	public int getDelta() {
		return delta;
	}

	@Override
	public void setDelta(int delta) {
		this.delta = delta;
	}

	@Override
	public short getTheta() {
		return theta;
	}

	@Override
	public void setTheta(short theta) {
		this.theta = theta;
	}

	@Override
	public short getGMag() {
		return gMag;
	}

	@Override
	public void setGMag(short gMag) {
		this.gMag = gMag;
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
