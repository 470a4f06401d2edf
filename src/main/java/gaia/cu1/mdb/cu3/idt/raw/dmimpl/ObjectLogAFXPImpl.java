/*
 * Stores an ObjectLogAFXP record of four scalar fields on a GaiaRootImpl base. Each accessor pair
 * reads or replaces one field with no validation, and a new instance holds zero in every field.
 */
package gaia.cu1.mdb.cu3.idt.raw.dmimpl;

import gaia.cu1.mdb.cu3.idt.raw.dm.ObjectLogAFXP;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link ObjectLogAFXP}.
 */
public class ObjectLogAFXPImpl extends GaiaRootImpl implements ObjectLogAFXP {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private long transitId;
	/**
	 * A short holds -32768 to 32767 and is stored as given, so the caller must fit any wider value
	 * into that range before calling the setter.
	 */
	private short resRefTime;
	private byte spVariant;

	/**
	 * Creates an empty record.
	 */
	public ObjectLogAFXPImpl() {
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
	public short getResRefTime() {
		return resRefTime;
	}

	@Override
	public void setResRefTime(short resRefTime) {
		this.resRefTime = resRefTime;
	}

	@Override
	public byte getSpVariant() {
		return spVariant;
	}

	@Override
	public void setSpVariant(byte spVariant) {
		this.spVariant = spVariant;
	}
}
