/*
 * Stores a GateInfoPhoto record, a solution id with a bp and an rp byte array, on a GaiaRootImpl
 * base. The accessors are independent field reads and writes with no checks.
 */
package gaia.cu1.mdb.cu3.idt.raw.dmimpl;

import gaia.cu1.mdb.cu3.idt.raw.dm.GateInfoPhoto;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link GateInfoPhoto}.
 */
public class GateInfoPhotoImpl extends GaiaRootImpl implements GateInfoPhoto {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private byte[] bpGate;
	private byte[] rpGate;

	/**
	 * Creates an empty record.
	 */
	public GateInfoPhotoImpl() {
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
	public byte[] getBpGate() {
		return bpGate;
	}

	@Override
	public void setBpGate(byte[] bpGate) {
		// Keeps the caller's array reference, so the bp and rp fields may even be the same array
		// if one is passed to both setters.
		this.bpGate = bpGate;
	}

	@Override
	public byte[] getRpGate() {
		return rpGate;
	}

	@Override
	public void setRpGate(byte[] rpGate) {
		this.rpGate = rpGate;
	}
}
