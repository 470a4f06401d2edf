/*
 * Holds one Af29C12AcDelta parameter as plain mutable fields: a solution id, a CCD row byte, a
 * start and an end time, and a three-dimensional short array. Accessors read and write the fields
 * directly with no checks, and the array is shared by reference, not copied. fillWithRandomValues
 * runs the base class fill first and then builds a fresh 2x2x2 array.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dmimpl;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.Af29C12AcDelta;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

import java.util.Random;

/**
 * Implementation of {@link Af29C12AcDelta}.
 */
public class Af29C12AcDeltaImpl extends GaiaRootImpl implements Af29C12AcDelta {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private byte ccdRow;
	private long timeStart;
	private long timeEnd;
	/**
	 * Null until set or randomly filled; the setter stores the caller's array itself, so later
	 * edits by the caller show through the getter.
	 */
	private short[][][] af29C12AcDelta;

	/**
	 * Creates an empty record.
	 */
	public Af29C12AcDeltaImpl() {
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
	public short[][][] getAf29C12AcDelta() {
		return af29C12AcDelta;
	}

	@Override
	public void setAf29C12AcDelta(short[][][] af29C12AcDelta) {
		this.af29C12AcDelta = af29C12AcDelta;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		super.fillWithRandomValues();
		Random r = new Random();
		// The (short) cast keeps the low 16 bits of each random int, so nextInt() = 70000 becomes
		// 70000 - 65536 = 4464; eight such values fill the 2x2x2 shape.
		af29C12AcDelta = new short[][][] {{{(short) r.nextInt(), (short) r.nextInt()}, {(short) r.nextInt(), (short) r.nextInt()}}, {{(short) r.nextInt(), (short) r.nextInt()}, {(short) r.nextInt(), (short) r.nextInt()}}};
	}
}
