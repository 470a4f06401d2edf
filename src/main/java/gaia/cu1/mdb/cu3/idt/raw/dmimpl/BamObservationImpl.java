/*
 * Stores the fields of a BamObservation record behind its accessors, on a GaiaRootImpl base. Each
 * setter replaces only its own field and each getter returns it unchanged, so the fields are
 * independent and may be set in any order.
 */
package gaia.cu1.mdb.cu3.idt.raw.dmimpl;

import gaia.cu1.mdb.cu3.idt.raw.dm.BamObservation;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link BamObservation}.
 */
public class BamObservationImpl extends GaiaRootImpl implements BamObservation {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private long bamId;
	private byte swCmdAck;
	/**
	 * Kept as a raw long, and no unit or epoch conversion is done in this class.
	 */
	private long acqTime;
	private short ac;

	/**
	 * Creates an empty record.
	 */
	public BamObservationImpl() {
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
	public long getBamId() {
		return bamId;
	}

	@Override
	public void setBamId(long bamId) {
		this.bamId = bamId;
	}

	@Override
	public byte getSwCmdAck() {
		return swCmdAck;
	}

	@Override
	public void setSwCmdAck(byte swCmdAck) {
		this.swCmdAck = swCmdAck;
	}

	@Override
	public long getAcqTime() {
		return acqTime;
	}

	@Override
	public void setAcqTime(long acqTime) {
		this.acqTime = acqTime;
	}

	@Override
	public short getAc() {
		return ac;
	}

	@Override
	public void setAc(short ac) {
		this.ac = ac;
	}
}
