/*
 * Mutable holder behind PhotoElementary: a solution id, a transit id, two short gates, short
 * acquisition flags, a byte class, two short distances and int processing flags. Each getter
 * returns its field and each setter overwrites it without checks. A new instance has every field
 * at zero until the setters run.
 */
package gaia.cu1.mdb.cu3.idt.interm.dmimpl;

import gaia.cu1.mdb.cu3.idt.interm.dm.PhotoElementary;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link PhotoElementary}.
 */
public class PhotoElementaryImpl extends GaiaRootImpl implements PhotoElementary {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	/**
	 * Implements an accessor from an interface PhotoElementary extends, since PhotoElementary
	 * itself does not declare a transit id.
	 */
	private long transitId;
	/**
	 * A single short here, whereas the raw GateInfoPhoto record declares bpGate and rpGate as byte
	 * arrays.
	 */
	private short bpGate;
	private short acqFlags;
	private short rpGate;
	/**
	 * One byte, so the stored class values are limited to -128 to 127.
	 */
	private byte gClass;
	private short distToLastCiBp;
	/**
	 * The only int among the flag fields, so it can carry twice the bits of acqFlags.
	 */
	private int procFlags;
	private short distToLastCiRp;

	/**
	 * Creates an empty record.
	 */
	public PhotoElementaryImpl() {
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
	public short getBpGate() {
		return bpGate;
	}

	@Override
	public void setBpGate(short bpGate) {
		this.bpGate = bpGate;
	}

	@Override
	public short getAcqFlags() {
		return acqFlags;
	}

	@Override
	public void setAcqFlags(short acqFlags) {
		this.acqFlags = acqFlags;
	}

	@Override
	public short getRpGate() {
		return rpGate;
	}

	@Override
	public void setRpGate(short rpGate) {
		this.rpGate = rpGate;
	}

	@Override
	public byte getGClass() {
		return gClass;
	}

	@Override
	public void setGClass(byte gClass) {
		this.gClass = gClass;
	}

	@Override
	public short getDistToLastCiBp() {
		return distToLastCiBp;
	}

	@Override
	public void setDistToLastCiBp(short distToLastCiBp) {
		this.distToLastCiBp = distToLastCiBp;
	}

	@Override
	public int getProcFlags() {
		return procFlags;
	}

	@Override
	public void setProcFlags(int procFlags) {
		this.procFlags = procFlags;
	}

	@Override
	public short getDistToLastCiRp() {
		return distToLastCiRp;
	}

	@Override
	public void setDistToLastCiRp(short distToLastCiRp) {
		this.distToLastCiRp = distToLastCiRp;
	}
}
