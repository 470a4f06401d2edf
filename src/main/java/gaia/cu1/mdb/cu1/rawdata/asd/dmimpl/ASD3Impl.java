package gaia.cu1.mdb.cu1.rawdata.asd.dmimpl;

import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD3;
import gaia.cu1.mdb.cu1.rawdata.dmimpl.PacketImpl;

/**
 * Implementation of {@link ASD3}.
 */
public class ASD3Impl extends PacketImpl implements ASD3 {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long hrlrTimeObt;
	private int hrlrTimeObmt;

	/**
	 * Creates an empty record.
	 */
	public ASD3Impl() {
	}

	@Override
	public long getHrlrTimeObt() {
		return hrlrTimeObt;
	}

	@Override
	public void setHrlrTimeObt(long hrlrTimeObt) {
		this.hrlrTimeObt = hrlrTimeObt;
	}

	@Override
	public int getHrlrTimeObmt() {
		return hrlrTimeObmt;
	}

	@Override
	public void setHrlrTimeObmt(int hrlrTimeObmt) {
		this.hrlrTimeObmt = hrlrTimeObmt;
	}
}
