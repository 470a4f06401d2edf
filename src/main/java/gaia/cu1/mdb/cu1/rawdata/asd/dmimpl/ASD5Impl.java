package gaia.cu1.mdb.cu1.rawdata.asd.dmimpl;

import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD5;
import gaia.cu1.mdb.cu1.rawdata.dmimpl.PacketImpl;

/**
 * Implementation of {@link ASD5}.
 */
public class ASD5Impl extends PacketImpl implements ASD5 {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long refTimeObt;
	private int refTimeObmt;

	/**
	 * Creates an empty record.
	 */
	public ASD5Impl() {
	}

	@Override
	public long getRefTimeObt() {
		return refTimeObt;
	}

	@Override
	public void setRefTimeObt(long refTimeObt) {
		this.refTimeObt = refTimeObt;
	}

	@Override
	public int getRefTimeObmt() {
		return refTimeObmt;
	}

	@Override
	public void setRefTimeObmt(int refTimeObmt) {
		this.refTimeObmt = refTimeObmt;
	}
}
