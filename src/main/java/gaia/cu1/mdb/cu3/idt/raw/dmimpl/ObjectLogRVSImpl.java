package gaia.cu1.mdb.cu3.idt.raw.dmimpl;

import gaia.cu1.mdb.cu1.basictypes.dmimpl.BasicObservationImpl;
import gaia.cu1.mdb.cu3.idt.raw.dm.ObjectLogRVS;

/**
 * Implementation of {@link ObjectLogRVS}.
 */
public class ObjectLogRVSImpl extends BasicObservationImpl implements ObjectLogRVS {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private short resRefTime;

	/**
	 * Creates an empty record.
	 */
	public ObjectLogRVSImpl() {
	}

	@Override
	public short getResRefTime() {
		return resRefTime;
	}

	@Override
	public void setResRefTime(short resRefTime) {
		this.resRefTime = resRefTime;
	}
}
