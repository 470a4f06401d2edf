/*
 * Backs Asd2ManagerParam with solutionId, ccdRow, a start and end time, and one nested
 * TAsd2ManagerParam. Accessors store and return values directly, and the nested record is shared
 * by reference. fillWithRandomValues runs the base filling and then installs a freshly filled
 * TAsd2ManagerParamImpl. Any earlier nested value is dropped.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dmimpl;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TAsd2ManagerParam;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dmimpl.TAsd2ManagerParamImpl;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.Asd2ManagerParam;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link Asd2ManagerParam}.
 */
public class Asd2ManagerParamImpl extends GaiaRootImpl implements Asd2ManagerParam {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private byte ccdRow;
	private long timeStart;
	private long timeEnd;
	/**
	 * A single nested record, null until it is set or filled.
	 */
	private TAsd2ManagerParam asd2ManagerParam;

	/**
	 * Creates an empty record.
	 */
	public Asd2ManagerParamImpl() {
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
	public TAsd2ManagerParam getAsd2ManagerParam() {
		// Returns the held object itself, so changes made through it affect this record.
		return asd2ManagerParam;
	}

	@Override
	public void setAsd2ManagerParam(TAsd2ManagerParam asd2ManagerParam) {
		this.asd2ManagerParam = asd2ManagerParam;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		// The base filling runs before the nested object is replaced.
		super.fillWithRandomValues();
		TAsd2ManagerParamImpl o1 = new TAsd2ManagerParamImpl();
		// The nested object is filled before it is assigned, so the field only ever receives a
		// completed instance from this method.
		o1.fillWithRandomValues();
		asd2ManagerParam = o1;
	}
}
