/*
 * Stores a SpectroObservation record: three numbered sample and shape array sets, shared window
 * coordinate and resolution arrays, and scalars such as rvsMag, rvsClass and a truncation flag, on
 * a GaiaRootImpl base. Each accessor reads or replaces one field only, with no check that array
 * lengths match. A new instance holds null arrays, zero numbers and false.
 */
package gaia.cu1.mdb.cu3.idt.raw.dmimpl;

import gaia.cu1.mdb.cu3.idt.raw.dm.SpectroObservation;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link SpectroObservation}.
 */
public class SpectroObservationImpl extends GaiaRootImpl implements SpectroObservation {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private long transitId;
	/**
	 * The three numbered sample arrays are independent. Each may have its own length or be null,
	 * and none is checked against the others.
	 */
	private int[] rvs1Samples;
	private int[] rvs2Samples;
	private int[] rvs3Samples;
	private byte objectType;
	private byte[] rvsAocsUpdate;
	/**
	 * Unlike RvsResolutionImpl's byte fields, resolution here is a short array, one entry per
	 * element the caller supplies.
	 */
	private short[] resolution;
	private short[] rvsAcWinCoord;
	private short[] rvsAlWinCoord;
	/**
	 * Defaults to false on a new record until setRvsTruncated is called.
	 */
	private boolean rvsTruncated;
	/**
	 * The three shape arrays are stored by reference like the sample arrays, and nothing pairs a
	 * shape array with its sample array.
	 */
	private byte[] rvs1Shape;
	private byte[] rvs2Shape;
	private byte[] rvs3Shape;
	/**
	 * A raw short, with no scaling or range check applied on set.
	 */
	private short rvsMag;
	private byte rvsClass;
	private short resRefTime;

	/**
	 * Creates an empty record.
	 */
	public SpectroObservationImpl() {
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
	public long getTransitId() {
		return transitId;
	}

	@Override
	public void setTransitId(long transitId) {
		this.transitId = transitId;
	}

	@Override
	public int[] getRvs1Samples() {
		return rvs1Samples;
	}

	@Override
	public void setRvs1Samples(int[] rvs1Samples) {
		// Keeps the caller's array rather than a copy, so refilling that buffer for the next
		// observation would also change this record.
		this.rvs1Samples = rvs1Samples;
	}

	@Override
	public int[] getRvs2Samples() {
		return rvs2Samples;
	}

	@Override
	public void setRvs2Samples(int[] rvs2Samples) {
		this.rvs2Samples = rvs2Samples;
	}

	@Override
	public int[] getRvs3Samples() {
		return rvs3Samples;
	}

	@Override
	public void setRvs3Samples(int[] rvs3Samples) {
		this.rvs3Samples = rvs3Samples;
	}

	@Override
	public byte getObjectType() {
		return objectType;
	}

	@Override
	public void setObjectType(byte objectType) {
		this.objectType = objectType;
	}

	@Override
	public byte[] getRvsAocsUpdate() {
		return rvsAocsUpdate;
	}

	@Override
	public void setRvsAocsUpdate(byte[] rvsAocsUpdate) {
		this.rvsAocsUpdate = rvsAocsUpdate;
	}

	@Override
	public short[] getResolution() {
		return resolution;
	}

	@Override
	public void setResolution(short[] resolution) {
		// No length check, so a null or empty array is stored as is.
		this.resolution = resolution;
	}

	@Override
	public short[] getRvsAcWinCoord() {
		return rvsAcWinCoord;
	}

	@Override
	public void setRvsAcWinCoord(short[] rvsAcWinCoord) {
		this.rvsAcWinCoord = rvsAcWinCoord;
	}

	@Override
	public short[] getRvsAlWinCoord() {
		return rvsAlWinCoord;
	}

	@Override
	public void setRvsAlWinCoord(short[] rvsAlWinCoord) {
		this.rvsAlWinCoord = rvsAlWinCoord;
	}

	@Override
	public boolean getRvsTruncated() {
		return rvsTruncated;
	}

	@Override
	public void setRvsTruncated(boolean rvsTruncated) {
		// A plain boolean store with no link to the sample arrays, so setting it does not trim or
		// change them.
		this.rvsTruncated = rvsTruncated;
	}

	@Override
	public byte[] getRvs1Shape() {
		return rvs1Shape;
	}

	@Override
	public void setRvs1Shape(byte[] rvs1Shape) {
		this.rvs1Shape = rvs1Shape;
	}

	@Override
	public byte[] getRvs2Shape() {
		return rvs2Shape;
	}

	@Override
	public void setRvs2Shape(byte[] rvs2Shape) {
		this.rvs2Shape = rvs2Shape;
	}

	@Override
	public byte[] getRvs3Shape() {
		return rvs3Shape;
	}

	@Override
	public void setRvs3Shape(byte[] rvs3Shape) {
		this.rvs3Shape = rvs3Shape;
	}

	@Override
	public short getRvsMag() {
		return rvsMag;
	}

	@Override
	public void setRvsMag(short rvsMag) {
		this.rvsMag = rvsMag;
	}

	@Override
	public byte getRvsClass() {
		return rvsClass;
	}

	@Override
	public void setRvsClass(byte rvsClass) {
		this.rvsClass = rvsClass;
	}

	@Override
	public short getResRefTime() {
		return resRefTime;
	}

	@Override
	public void setResRefTime(short resRefTime) {
		this.resRefTime = resRefTime;
	}
}
