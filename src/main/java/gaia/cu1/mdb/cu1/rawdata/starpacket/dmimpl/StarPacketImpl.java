package gaia.cu1.mdb.cu1.rawdata.starpacket.dmimpl;

import gaia.cu1.mdb.cu1.rawdata.dmimpl.PacketImpl;
import gaia.cu1.mdb.cu1.rawdata.starpacket.dm.StarPacket;

/**
 * Implementation of {@link StarPacket}.
 */
public class StarPacketImpl extends PacketImpl implements StarPacket {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long refAcqTimeObt;
	private int refAcqTimeObmt;

	/**
	 * Creates an empty record.
	 */
	public StarPacketImpl() {
	}

	@Override
	public long getRefAcqTimeObt() {
		return refAcqTimeObt;
	}

	@Override
	public void setRefAcqTimeObt(long refAcqTimeObt) {
		this.refAcqTimeObt = refAcqTimeObt;
	}

	@Override
	public int getRefAcqTimeObmt() {
		return refAcqTimeObmt;
	}

	@Override
	public void setRefAcqTimeObmt(int refAcqTimeObmt) {
		this.refAcqTimeObmt = refAcqTimeObmt;
	}
}
