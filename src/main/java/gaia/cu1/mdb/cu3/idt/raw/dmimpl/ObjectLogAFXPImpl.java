package gaia.cu1.mdb.cu3.idt.raw.dmimpl;

import gaia.cu1.mdb.cu1.basictypes.dmimpl.BasicObservationImpl;
import gaia.cu1.mdb.cu3.idt.raw.dm.ObjectLogAFXP;

/**
 * Implementation of {@link ObjectLogAFXP}.
 */
public class ObjectLogAFXPImpl extends BasicObservationImpl implements ObjectLogAFXP {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private short resRefTime;
	private byte spVariant;

	/**
	 * Creates an empty record.
	 */
	public ObjectLogAFXPImpl() {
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
