/*
 * Backs CiParam with solutionId, ccdRow, a time range and an array of TCiParam entries. Accessors
 * pass values and the array reference straight through without checks. fillWithRandomValues runs
 * the base filling, then builds two TCiParamImpl instances, fills each one, and stores them as a
 * new two-element array.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dmimpl;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TCiParam;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dmimpl.TCiParamImpl;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.CiParam;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link CiParam}.
 */
public class CiParamImpl extends GaiaRootImpl implements CiParam {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private byte ccdRow;
	private long timeStart;
	private long timeEnd;
	/**
	 * Any length or null is accepted, since the setter stores the reference as given.
	 */
	private TCiParam[] ciParam;

	/**
	 * Creates an empty record.
	 */
	public CiParamImpl() {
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
	public TCiParam[] getCiParam() {
		// Returns the stored array without copying, so element writes reach this record.
		return ciParam;
	}

	@Override
	public void setCiParam(TCiParam[] ciParam) {
		this.ciParam = ciParam;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		// The base filling comes first; the array assigned below replaces any earlier one.
		super.fillWithRandomValues();
		TCiParamImpl o1 = new TCiParamImpl();
		o1.fillWithRandomValues();
		TCiParamImpl o2 = new TCiParamImpl();
		o2.fillWithRandomValues();
		// The array always has length 2 after this call, with o1 at index 0 and o2 at index 1.
		ciParam = new TCiParam[] {o1, o2};
	}
}
