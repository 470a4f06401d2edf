/*
 * Backs Af29DoActiveCentring with solutionId, ccdRow, a time range and a byte array. All accessors
 * store or return values directly, with no checks. The array is shared by reference, not copied.
 * Random filling is inherited unchanged from GaiaRootImpl because no override is declared here.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dmimpl;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.Af29DoActiveCentring;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link Af29DoActiveCentring}.
 */
public class Af29DoActiveCentringImpl extends GaiaRootImpl implements Af29DoActiveCentring {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private byte ccdRow;
	/**
	 * The two times are independent longs; their order is not checked.
	 */
	private long timeStart;
	private long timeEnd;
	private byte[] af29DoActiveCentring;

	/**
	 * Creates an empty record.
	 */
	public Af29DoActiveCentringImpl() {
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
	public byte[] getAf29DoActiveCentring() {
		// A caller that edits the returned array edits this record's data, since no copy is made.
		return af29DoActiveCentring;
	}

	@Override
	public void setAf29DoActiveCentring(byte[] af29DoActiveCentring) {
		this.af29DoActiveCentring = af29DoActiveCentring;
	}
}
