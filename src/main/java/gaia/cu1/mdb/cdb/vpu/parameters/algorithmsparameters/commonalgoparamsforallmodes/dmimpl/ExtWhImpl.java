/*
 * Backs ExtWh with solutionId, ccdRow, a start and end time, and one long value, all reached
 * through plain getters and setters. Every field is a primitive, so nothing is shared by
 * reference. No fillWithRandomValues override is declared, so random filling is inherited from
 * GaiaRootImpl.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dmimpl;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.ExtWh;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link ExtWh}.
 */
public class ExtWhImpl extends GaiaRootImpl implements ExtWh {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private byte ccdRow;
	/**
	 * The two times are independent; timeStart may be set later than timeEnd without error.
	 */
	private long timeStart;
	private long timeEnd;
	/**
	 * Any long is accepted, from Long.MIN_VALUE to Long.MAX_VALUE.
	 */
	private long extWh;

	/**
	 * Creates an empty record.
	 */
	public ExtWhImpl() {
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
	public byte getCcdRow() {
		return ccdRow;
	}

	@Override
	public void setCcdRow(byte ccdRow) {
		this.ccdRow = ccdRow;
	}

	@Override
	public long getTimeStart() {
		return timeStart;
	}

	@Override
	public void setTimeStart(long timeStart) {
		this.timeStart = timeStart;
	}

	@Override
	public long getTimeEnd() {
		return timeEnd;
	}

	@Override
	public void setTimeEnd(long timeEnd) {
		this.timeEnd = timeEnd;
	}

	@Override
	public long getExtWh() {
		return extWh;
	}

	@Override
	public void setExtWh(long extWh) {
		this.extWh = extWh;
	}
}
