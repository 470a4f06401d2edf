/*
 * Holds one RpAcZoom parameter with a solution id, CCD row, start and end time, and a
 * two-dimensional int array. The accessors are direct field reads and writes, and the array is
 * shared, not copied. fillWithRandomValues runs the base class fill and then sets a fresh 2x2
 * array of random ints.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dmimpl;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.RpAcZoom;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

import java.util.Random;

/**
 * Implementation of {@link RpAcZoom}.
 */
public class RpAcZoomImpl extends GaiaRootImpl implements RpAcZoom {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private byte ccdRow;
	private long timeStart;
	private long timeEnd;
	/**
	 * Rows may have any length when set from outside; only the random fill builds a fixed 2x2
	 * grid.
	 */
	private int[][] rpAcZoom;

	/**
	 * Creates an empty record.
	 */
	public RpAcZoomImpl() {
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
	public int[][] getRpAcZoom() {
		return rpAcZoom;
	}

	@Override
	public void setRpAcZoom(int[][] rpAcZoom) {
		this.rpAcZoom = rpAcZoom;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		super.fillWithRandomValues();
		Random r = new Random();
		// Four nextInt() calls fill [0][0], [0][1], [1][0] and [1][1] in that order, over the full
		// int range.
		rpAcZoom = new int[][] {{r.nextInt(), r.nextInt()}, {r.nextInt(), r.nextInt()}};
	}
}
