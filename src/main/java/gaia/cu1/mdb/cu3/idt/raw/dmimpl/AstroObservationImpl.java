/*
 * Holds one AstroObservation record as plain fields behind its accessors, on a GaiaRootImpl base.
 * Each getter returns its field as stored, and each setter overwrites that field with no check,
 * conversion or copy. Fields share no state, so they can be set in any order. Array fields keep
 * the caller's reference, so a change made to that array after a set or a get is seen by everyone
 * who holds this record.
 */
package gaia.cu1.mdb.cu3.idt.raw.dmimpl;

import gaia.cu1.mdb.cu3.idt.raw.dm.AstroObservation;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link AstroObservation}.
 */
public class AstroObservationImpl extends GaiaRootImpl implements AstroObservation {

	/**
	 * Serialization version tag for this record class, fixed at 1.
	 */
	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	/**
	 * Starts at 0 because the empty constructor assigns nothing, like every numeric field here,
	 * and stays 0 until its setter runs.
	 */
	private long solutionId;
	private long transitId;
	/**
	 * Array fields like this one start as null and get no length or range check, so a getter on a
	 * record whose field was never set returns null.
	 */
	private byte[] acWinCoord;
	private byte[] shapeAf;
	private short[] alWinCoord;
	private byte[] af19Centring;
	private byte[] gates;
	private int[] afSamples;
	private byte gClass;
	private byte[] aocsUpdate;
	private short gMag;
	private byte objectType;
	private short transitAcqFlags;
	private byte[] ccdAcqFlags;
	private short[] distToLastCi;
	private short resRefTime;

	/**
	 * Creates an empty record.
	 */
	public AstroObservationImpl() {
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
	public byte[] getAcWinCoord() {
		// Returns the stored reference itself, not a copy, so writing into the result changes this
		// record.
		return acWinCoord;
	}

	@Override
	public void setAcWinCoord(byte[] acWinCoord) {
		// Stores the given reference, including null, so a later write by the caller into the same
		// array shows up through getAcWinCoord.
		this.acWinCoord = acWinCoord;
	}

	@Override
	public byte[] getShapeAf() {
		return shapeAf;
	}

	@Override
	public void setShapeAf(byte[] shapeAf) {
		this.shapeAf = shapeAf;
	}

	@Override
	public short[] getAlWinCoord() {
		return alWinCoord;
	}

	@Override
	public void setAlWinCoord(short[] alWinCoord) {
		this.alWinCoord = alWinCoord;
	}

	@Override
	public byte[] getAf19Centring() {
		return af19Centring;
	}

	@Override
	public void setAf19Centring(byte[] af19Centring) {
		this.af19Centring = af19Centring;
	}

	@Override
	public byte[] getGates() {
		return gates;
	}

	@Override
	public void setGates(byte[] gates) {
		this.gates = gates;
	}

	@Override
	public int[] getAfSamples() {
		return afSamples;
	}

	@Override
	public void setAfSamples(int[] afSamples) {
		this.afSamples = afSamples;
	}

	@Override
	public byte getGClass() {
		// A Java byte spans -128 to 127, so a value read from an unsigned source above 127 comes
		// back negative unless the caller masks it with 0xFF. For example, 200 is stored as -56.
		return gClass;
	}

	@Override
	public void setGClass(byte gClass) {
		this.gClass = gClass;
	}

	@Override
	public byte[] getAocsUpdate() {
		return aocsUpdate;
	}

	@Override
	public void setAocsUpdate(byte[] aocsUpdate) {
		this.aocsUpdate = aocsUpdate;
	}

	@Override
	public short getGMag() {
		return gMag;
	}

	@Override
	public void setGMag(short gMag) {
		// Stored as a raw short with no scaling or range check, so any value from -32768 to 32767
		// is accepted as given.
		this.gMag = gMag;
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
	public short getTransitAcqFlags() {
		return transitAcqFlags;
	}

	@Override
	public void setTransitAcqFlags(short transitAcqFlags) {
		// The whole flag set is held as one short, and no single bit is tested or changed by this
		// class.
		this.transitAcqFlags = transitAcqFlags;
	}

	@Override
	public byte[] getCcdAcqFlags() {
		return ccdAcqFlags;
	}

	@Override
	public void setCcdAcqFlags(byte[] ccdAcqFlags) {
		this.ccdAcqFlags = ccdAcqFlags;
	}

	@Override
	public short[] getDistToLastCi() {
		return distToLastCi;
	}

	@Override
	public void setDistToLastCi(short[] distToLastCi) {
		this.distToLastCi = distToLastCi;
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
