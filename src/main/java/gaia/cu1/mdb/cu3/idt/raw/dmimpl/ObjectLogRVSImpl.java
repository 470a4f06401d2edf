/*
 * Stores an ObjectLogRVS record, with a solution id, a transit id and resRefTime, on a
 * GaiaRootImpl base. Each accessor only reads or replaces its own field.
 */
package gaia.cu1.mdb.cu3.idt.raw.dmimpl;

import gaia.cu1.mdb.cu3.idt.raw.dm.ObjectLogRVS;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link ObjectLogRVS}.
 */
public class ObjectLogRVSImpl extends GaiaRootImpl implements ObjectLogRVS {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private long transitId;
	/**
	 * Same short range as elsewhere, -32768 to 32767, with no conversion applied on set or get.
	 */
	private short resRefTime;

	/**
	 * Creates an empty record.
	 */
	public ObjectLogRVSImpl() {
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
}
