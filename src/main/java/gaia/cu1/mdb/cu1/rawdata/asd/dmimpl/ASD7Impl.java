package gaia.cu1.mdb.cu1.rawdata.asd.dmimpl;

import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD7;
import gaia.cu1.mdb.cu1.rawdata.dmimpl.PacketImpl;

/**
 * Implementation of {@link ASD7}.
 */
public class ASD7Impl extends PacketImpl implements ASD7 {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long referenceTimeObt;
	private int referenceTimeObmt;

	/**
	 * Creates an empty record.
	 */
	public ASD7Impl() {
	}

	@Override
	public long getReferenceTimeObt() {
		return referenceTimeObt;
	}

	@Override
	public void setReferenceTimeObt(long referenceTimeObt) {
		this.referenceTimeObt = referenceTimeObt;
	}

	@Override
	public int getReferenceTimeObmt() {
		return referenceTimeObmt;
	}

	@Override
	public void setReferenceTimeObmt(int referenceTimeObmt) {
		this.referenceTimeObmt = referenceTimeObmt;
	}
}
