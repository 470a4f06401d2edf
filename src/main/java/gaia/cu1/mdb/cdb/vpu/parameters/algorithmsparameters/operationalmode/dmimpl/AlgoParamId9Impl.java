/*
 * Holds one AlgoParamId9 parameter as plain mutable fields: solution id, CCD row, start and end
 * time, and a TAlgoParamId9 object. Getters and setters pass values straight through, so the
 * nested object is shared with whoever set it. fillWithRandomValues calls the base fill and then
 * replaces the nested object with a newly created, randomly filled TAlgoParamId9Impl.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dmimpl;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TAlgoParamId9;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dmimpl.TAlgoParamId9Impl;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.AlgoParamId9;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link AlgoParamId9}.
 */
public class AlgoParamId9Impl extends GaiaRootImpl implements AlgoParamId9 {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private byte ccdRow;
	private long timeStart;
	private long timeEnd;
	/**
	 * Null on a new record; within this class only the setter or fillWithRandomValues gives it a
	 * value.
	 */
	private TAlgoParamId9 algoParamId9;

	/**
	 * Creates an empty record.
	 */
	public AlgoParamId9Impl() {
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
	public TAlgoParamId9 getAlgoParamId9() {
		return algoParamId9;
	}

	@Override
	public void setAlgoParamId9(TAlgoParamId9 algoParamId9) {
		this.algoParamId9 = algoParamId9;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		super.fillWithRandomValues();
		TAlgoParamId9Impl o1 = new TAlgoParamId9Impl();
		// The nested object is filled before it is assigned, so the field is only ever given an
		// already filled instance by this method.
		o1.fillWithRandomValues();
		algoParamId9 = o1;
	}
}
