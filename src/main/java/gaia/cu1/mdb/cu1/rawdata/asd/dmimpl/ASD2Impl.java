package gaia.cu1.mdb.cu1.rawdata.asd.dmimpl;

import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD2;
import gaia.cu1.mdb.cu1.rawdata.dmimpl.PacketImpl;

/**
 * Implementation of {@link ASD2}.
 */
public class ASD2Impl extends PacketImpl implements ASD2 {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long prescanTimeObt;
	private int prescanTimeObmt;

	/**
	 * Creates an empty record.
	 */
	public ASD2Impl() {
	}

	@Override
	public long getPrescanTimeObt() {
		return prescanTimeObt;
	}

	@Override
	public void setPrescanTimeObt(long prescanTimeObt) {
		this.prescanTimeObt = prescanTimeObt;
	}

	@Override
	public int getPrescanTimeObmt() {
		return prescanTimeObmt;
	}

	@Override
	public void setPrescanTimeObmt(int prescanTimeObmt) {
		this.prescanTimeObmt = prescanTimeObmt;
	}
}
