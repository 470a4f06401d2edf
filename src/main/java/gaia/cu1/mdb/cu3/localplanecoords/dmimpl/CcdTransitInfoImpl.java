/*
 * Holds one CCD transit entry as plain fields behind get/set pairs: a transit id, a byte count, a
 * reference time, two float factors, an angle, six float arrays and two byte arrays. Setters store
 * their argument as given, with no checks, and getters return the stored value itself.
 * LpcSampleImpl keeps arrays of these entries.
 */
package gaia.cu1.mdb.cu3.localplanecoords.dmimpl;

import gaia.cu1.mdb.cu3.localplanecoords.dm.CcdTransitInfo;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link CcdTransitInfo}.
 */
public class CcdTransitInfoImpl extends GaiaRootImpl implements CcdTransitInfo {

	/**
	 * Fixed, so Java serialization matches streams by this number instead of a hash computed from
	 * the class shape; a field change does not alter it by itself.
	 */
	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long transitId;
	/**
	 * A byte holds -128 to 127; the setter takes a byte, so a wider count must be narrowed by the
	 * caller before it gets here.
	 */
	private byte nCcdTrans;
	private long refObsTime;
	private float varPiFactorAl;
	private float varPiFactorAc;
	private double scanPosAngle;
	/**
	 * The two byte arrays and the six float arrays below carry no length link to each other or to
	 * nCcdTrans; nothing here checks that they agree.
	 */
	private byte[] nSampAl;
	private byte[] nSampAc;
	private float[] samplePosAl;
	private float[] sampleSizeAl;
	private float[] shearTermAl;
	private float[] samplePosAc;
	private float[] sampleSizeAc;
	private float[] shearTermAc;

	/**
	 * Creates an empty record.
	 */
	public CcdTransitInfoImpl() {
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
	public byte getNCcdTrans() {
		return nCcdTrans;
	}

	@Override
	public void setNCcdTrans(byte nCcdTrans) {
		this.nCcdTrans = nCcdTrans;
	}

	@Override
	public long getRefObsTime() {
		return refObsTime;
	}

	@Override
	public void setRefObsTime(long refObsTime) {
		this.refObsTime = refObsTime;
	}

	@Override
	public float getVarPiFactorAl() {
		return varPiFactorAl;
	}

	@Override
	public void setVarPiFactorAl(float varPiFactorAl) {
		this.varPiFactorAl = varPiFactorAl;
	}

	@Override
	public float getVarPiFactorAc() {
		return varPiFactorAc;
	}

	@Override
	public void setVarPiFactorAc(float varPiFactorAc) {
		this.varPiFactorAc = varPiFactorAc;
	}

	@Override
	public double getScanPosAngle() {
		return scanPosAngle;
	}

	@Override
	public void setScanPosAngle(double scanPosAngle) {
		this.scanPosAngle = scanPosAngle;
	}

	/**
	 * Returns the stored array itself, so writing into it changes this record; the same holds for
	 * every array getter and setter in this class.
	 */
	@Override
	public byte[] getNSampAl() {
		return nSampAl;
	}

	@Override
	public void setNSampAl(byte[] nSampAl) {
		this.nSampAl = nSampAl;
	}

	@Override
	public byte[] getNSampAc() {
		return nSampAc;
	}

	@Override
	public void setNSampAc(byte[] nSampAc) {
		this.nSampAc = nSampAc;
	}

	@Override
	public float[] getSamplePosAl() {
		return samplePosAl;
	}

	@Override
	public void setSamplePosAl(float[] samplePosAl) {
		this.samplePosAl = samplePosAl;
	}

	@Override
	public float[] getSampleSizeAl() {
		return sampleSizeAl;
	}

	@Override
	public void setSampleSizeAl(float[] sampleSizeAl) {
		this.sampleSizeAl = sampleSizeAl;
	}

	@Override
	public float[] getShearTermAl() {
		return shearTermAl;
	}

	@Override
	public void setShearTermAl(float[] shearTermAl) {
		this.shearTermAl = shearTermAl;
	}

	@Override
	public float[] getSamplePosAc() {
		return samplePosAc;
	}

	@Override
	public void setSamplePosAc(float[] samplePosAc) {
		this.samplePosAc = samplePosAc;
	}

	@Override
	public float[] getSampleSizeAc() {
		return sampleSizeAc;
	}

	@Override
	public void setSampleSizeAc(float[] sampleSizeAc) {
		this.sampleSizeAc = sampleSizeAc;
	}

	@Override
	public float[] getShearTermAc() {
		return shearTermAc;
	}

	@Override
	public void setShearTermAc(float[] shearTermAc) {
		this.shearTermAc = shearTermAc;
	}
}
