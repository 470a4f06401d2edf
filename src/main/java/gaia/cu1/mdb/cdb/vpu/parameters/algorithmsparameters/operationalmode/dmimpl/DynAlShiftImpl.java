/*
 * Holds one DynAlShift parameter as direct fields for the solution id, CCD row, start and end
 * time, and a three-dimensional short array. The setter keeps the caller's array itself, so
 * changes made through either reference are seen by both. fillWithRandomValues runs the base fill,
 * then replaces the array with a new 2x2x2 one of random shorts.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dmimpl;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.DynAlShift;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

import java.util.Random;

/**
 * Implementation of {@link DynAlShift}.
 */
public class DynAlShiftImpl extends GaiaRootImpl implements DynAlShift {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	/**
	 * A byte, so CCD row values are limited to -128 through 127.
	 */
	private byte ccdRow;
	private long timeStart;
	private long timeEnd;
	private short[][][] dynAlShift;

	/**
	 * Creates an empty record.
	 */
	public DynAlShiftImpl() {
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
	public short[][][] getDynAlShift() {
		return dynAlShift;
	}

	@Override
	public void setDynAlShift(short[][][] dynAlShift) {
		this.dynAlShift = dynAlShift;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		super.fillWithRandomValues();
		Random r = new Random();
		// Each random int is cut to a short; for example nextInt() = -70000 gives -70000 + 65536 =
		// -4464.
		dynAlShift = new short[][][] {{{(short) r.nextInt(), (short) r.nextInt()}, {(short) r.nextInt(), (short) r.nextInt()}}, {{(short) r.nextInt(), (short) r.nextInt()}, {(short) r.nextInt(), (short) r.nextInt()}}};
	}
}
