/*
 * Stores a PhotoObservation record whose fields mostly come in matching bp and rp pairs: window
 * coordinates, aocs update, gate, shape and distToLastCi. Beside these are shared values such as
 * gMag, gClass and acqFlags, on a GaiaRootImpl base. Each accessor reads or replaces one field
 * only. Nothing keeps the bp and rp members of a pair consistent, so a caller must set both.
 */
package gaia.cu1.mdb.cu3.idt.raw.dmimpl;

import gaia.cu1.mdb.cu3.idt.raw.dm.PhotoObservation;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link PhotoObservation}.
 */
public class PhotoObservationImpl extends GaiaRootImpl implements PhotoObservation {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private long transitId;
	/**
	 * Here each band's window coordinate is a single short, whereas AstroObservationImpl keeps its
	 * window coordinates as arrays.
	 */
	private short bpAcWinCoord;
	private short bpAlWinCoord;
	private byte bpAocsUpdate;
	/**
	 * bpGate is a short in this class, while GateInfoPhotoImpl keeps a byte array under the same
	 * name, so values cannot be moved between the two without conversion.
	 */
	private short bpGate;
	/**
	 * The two shape fields are the only arrays in this record. They start as null and are held by
	 * reference.
	 */
	private byte[] bpShape;
	private short gMag;
	/**
	 * One short holds all acquisition flags, and no bit is interpreted here.
	 */
	private short acqFlags;
	private short rpAcWinCoord;
	private short rpAlWinCoord;
	private byte rpAocsUpdate;
	private short rpGate;
	private byte[] rpShape;
	private byte gClass;
	/**
	 * Each band has its own short, with no shared array, so a record with only one band of data
	 * leaves the other field at 0.
	 */
	private short distToLastCiBp;
	private short distToLastCiRp;
	private short resRefTime;

	/**
	 * Creates an empty record.
	 */
	public PhotoObservationImpl() {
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
	public short getBpAcWinCoord() {
		return bpAcWinCoord;
	}

	@Override
	public void setBpAcWinCoord(short bpAcWinCoord) {
		this.bpAcWinCoord = bpAcWinCoord;
	}

	@Override
	public short getBpAlWinCoord() {
		return bpAlWinCoord;
	}

	@Override
	public void setBpAlWinCoord(short bpAlWinCoord) {
		this.bpAlWinCoord = bpAlWinCoord;
	}

	@Override
	public byte getBpAocsUpdate() {
		return bpAocsUpdate;
	}

	@Override
	public void setBpAocsUpdate(byte bpAocsUpdate) {
		this.bpAocsUpdate = bpAocsUpdate;
	}

	@Override
	public short getBpGate() {
		return bpGate;
	}

	@Override
	public void setBpGate(short bpGate) {
		// No range check: any short is kept, including negatives.
		this.bpGate = bpGate;
	}

	@Override
	public byte[] getBpShape() {
		return bpShape;
	}

	@Override
	public void setBpShape(byte[] bpShape) {
		// Stores the reference without copying, so a later write into the array by the caller
		// changes this record.
		this.bpShape = bpShape;
	}

	@Override
	public short getGMag() {
		return gMag;
	}

	@Override
	public void setGMag(short gMag) {
		this.gMag = gMag;
	}

	@Override
	public short getAcqFlags() {
		return acqFlags;
	}

	@Override
	public void setAcqFlags(short acqFlags) {
		this.acqFlags = acqFlags;
	}

	@Override
	public short getRpAcWinCoord() {
		return rpAcWinCoord;
	}

	@Override
	public void setRpAcWinCoord(short rpAcWinCoord) {
		this.rpAcWinCoord = rpAcWinCoord;
	}

	@Override
	public short getRpAlWinCoord() {
		return rpAlWinCoord;
	}

	@Override
	public void setRpAlWinCoord(short rpAlWinCoord) {
		this.rpAlWinCoord = rpAlWinCoord;
	}

	@Override
	public byte getRpAocsUpdate() {
		return rpAocsUpdate;
	}

	@Override
	public void setRpAocsUpdate(byte rpAocsUpdate) {
		this.rpAocsUpdate = rpAocsUpdate;
	}

	@Override
	public short getRpGate() {
		return rpGate;
	}

	@Override
	public void setRpGate(short rpGate) {
		this.rpGate = rpGate;
	}

	@Override
	public byte[] getRpShape() {
		return rpShape;
	}

	@Override
	public void setRpShape(byte[] rpShape) {
		this.rpShape = rpShape;
	}

	@Override
	public byte getGClass() {
		return gClass;
	}

	@Override
	public void setGClass(byte gClass) {
		this.gClass = gClass;
	}

	@Override
	public short getDistToLastCiBp() {
		return distToLastCiBp;
	}

	@Override
	public void setDistToLastCiBp(short distToLastCiBp) {
		this.distToLastCiBp = distToLastCiBp;
	}

	@Override
	public short getDistToLastCiRp() {
		return distToLastCiRp;
	}

	@Override
	public void setDistToLastCiRp(short distToLastCiRp) {
		this.distToLastCiRp = distToLastCiRp;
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
