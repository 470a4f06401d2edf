/*
 * Holds one GBamManagerConfig parameter as plain fields: solution id, CCD row, start and end time,
 * and a TBamManagerConfig object. Getters and setters copy nothing and check nothing, so the
 * configuration object is shared with the caller that set it. fillWithRandomValues runs the base
 * fill and then installs a newly built TBamManagerConfigImpl that it fills first.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.snapshotbamwfsparameters.dmimpl;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TBamManagerConfig;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dmimpl.TBamManagerConfigImpl;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.snapshotbamwfsparameters.dm.GBamManagerConfig;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link GBamManagerConfig}.
 */
public class GBamManagerConfigImpl extends GaiaRootImpl implements GBamManagerConfig {

	/**
	 * Fixed stream version; Java serialization refuses to read back instances whose stored value
	 * differs from it.
	 */
	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private byte ccdRow;
	private long timeStart;
	private long timeEnd;
	/**
	 * Null on a new record until set directly or by the random fill.
	 */
	private TBamManagerConfig gBamManagerConfig;

	/**
	 * Creates an empty record.
	 */
	public GBamManagerConfigImpl() {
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
	public TBamManagerConfig getGBamManagerConfig() {
		return gBamManagerConfig;
	}

	@Override
	public void setGBamManagerConfig(TBamManagerConfig gBamManagerConfig) {
		this.gBamManagerConfig = gBamManagerConfig;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		super.fillWithRandomValues();
		TBamManagerConfigImpl o1 = new TBamManagerConfigImpl();
		o1.fillWithRandomValues();
		gBamManagerConfig = o1;
	}
}
