package gaia.cu1.mdb.cu3.id.dmimpl;

import gaia.cu1.mdb.cu1.basictypes.dmimpl.BasicObservationImpl;
import gaia.cu1.mdb.cu3.id.dm.DetectionRecord;

/**
 * Implementation of {@link DetectionRecord}.
 */
public class DetectionRecordImpl extends BasicObservationImpl implements DetectionRecord {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private byte flags;

	/**
	 * Creates an empty record.
	 */
	public DetectionRecordImpl() {
	}

	@Override
	public byte getFlags() {
		return flags;
	}

	@Override
	public void setFlags(byte flags) {
		this.flags = flags;
	}
}
