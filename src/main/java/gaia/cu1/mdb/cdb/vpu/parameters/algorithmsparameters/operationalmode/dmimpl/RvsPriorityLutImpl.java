/*
 * Holds one RvsPriorityLut parameter: solution id, CCD row, start and end time, and a
 * two-dimensional grid of TRvsPriorityLut objects. Accessors pass the grid reference straight
 * through, so the grid and its cells are shared with the caller. fillWithRandomValues runs the
 * base class fill, builds and fills four separate TRvsPriorityLutImpl objects, and places them in
 * a new 2x2 grid.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dmimpl;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TRvsPriorityLut;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dmimpl.TRvsPriorityLutImpl;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.RvsPriorityLut;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link RvsPriorityLut}.
 */
public class RvsPriorityLutImpl extends GaiaRootImpl implements RvsPriorityLut {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private byte ccdRow;
	private long timeStart;
	private long timeEnd;
	/**
	 * Null until set; cells may hold any TRvsPriorityLut implementation, not just
	 * TRvsPriorityLutImpl.
	 */
	private TRvsPriorityLut[][] rvsPriorityLut;

	/**
	 * Creates an empty record.
	 */
	public RvsPriorityLutImpl() {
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
	public TRvsPriorityLut[][] getRvsPriorityLut() {
		return rvsPriorityLut;
	}

	@Override
	public void setRvsPriorityLut(TRvsPriorityLut[][] rvsPriorityLut) {
		this.rvsPriorityLut = rvsPriorityLut;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		super.fillWithRandomValues();
		// Four distinct instances are made so no two cells share one object; a shared instance
		// would tie their values together.
		TRvsPriorityLutImpl o1 = new TRvsPriorityLutImpl();
		o1.fillWithRandomValues();
		TRvsPriorityLutImpl o2 = new TRvsPriorityLutImpl();
		o2.fillWithRandomValues();
		TRvsPriorityLutImpl o3 = new TRvsPriorityLutImpl();
		o3.fillWithRandomValues();
		TRvsPriorityLutImpl o4 = new TRvsPriorityLutImpl();
		o4.fillWithRandomValues();
		// Row-major placement: o1 and o2 form row 0, o3 and o4 row 1, so [1][0] is o3.
		rvsPriorityLut = new TRvsPriorityLut[][] {{o1, o2}, {o3, o4}};
	}
}
