/*
 * Backs GModeDependantParam with solutionId, ccdRow, a time range and an array of
 * TModeDependantParam entries. Accessors pass values and the array reference straight through
 * without checks. fillWithRandomValues runs the base filling, then stores two freshly filled
 * TModeDependantParamImpl instances. Each of those builds its own nested arrays in turn.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.modedependantparameters.dmimpl;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TModeDependantParam;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dmimpl.TModeDependantParamImpl;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.modedependantparameters.dm.GModeDependantParam;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link GModeDependantParam}.
 */
public class GModeDependantParamImpl extends GaiaRootImpl implements GModeDependantParam {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private byte ccdRow;
	private long timeStart;
	private long timeEnd;
	/**
	 * Any length or null is accepted; the setter keeps the caller's array reference.
	 */
	private TModeDependantParam[] gModeDependantParam;

	/**
	 * Creates an empty record.
	 */
	public GModeDependantParamImpl() {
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
	public TModeDependantParam[] getGModeDependantParam() {
		// Returns the stored array itself, so element writes change this record.
		return gModeDependantParam;
	}

	@Override
	public void setGModeDependantParam(TModeDependantParam[] gModeDependantParam) {
		this.gModeDependantParam = gModeDependantParam;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		// The base filling runs before the array is rebuilt, and any earlier array is dropped.
		super.fillWithRandomValues();
		TModeDependantParamImpl o1 = new TModeDependantParamImpl();
		o1.fillWithRandomValues();
		TModeDependantParamImpl o2 = new TModeDependantParamImpl();
		o2.fillWithRandomValues();
		// Each TModeDependantParamImpl fills 2 TPropagDeltaAl, 2 TFpaPemConfig and 4
		// TMagToPrioMngtAttr records, which is 8 leaf records. With two entries, one call creates
		// 2 × 8 = 16 leaf records below this one.
		gModeDependantParam = new TModeDependantParam[] {o1, o2};
	}
}
