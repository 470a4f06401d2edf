/*
 * Mutable record implementing Oga3. It carries the same spline fields as AttitudeImpl: knot times,
 * order, nDegFree, four coefficient arrays, a time range, an interval id and the knot
 * multiplicities. To these it adds the Oga3 statistics: Stat and Fit sigma2 float arrays, three
 * correlation arrays, aStatMultiple, and linDecompNormals with its int column profile. Each
 * accessor is a direct field read or write, so the record computes nothing and links none of its
 * arrays to another.
 */
package gaia.cu1.mdb.cu3.agis.dmimpl;

import gaia.cu1.mdb.cu3.agis.dm.Oga3;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link Oga3}.
 */
public class Oga3Impl extends GaiaRootImpl implements Oga3 {

	/**
	 * Explicit, so Java serialization does not derive a value from the field layout; older streams
	 * still load after fields change, with the new fields left at 0 or null.
	 */
	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	/**
	 * These spline fields duplicate those of AttitudeImpl instead of inheriting them. The two
	 * classes share no code, so an edit to one does not reach the other.
	 */
	private long solutionId;
	private long[] knotTimes;
	private short splineOrder;
	private long startTime;
	private long endTime;
	private int nDegFree;
	private double[] coefficients0;
	private double[] coefficients1;
	private double[] coefficients2;
	private double[] coefficients3;
	private int intervalId;
	private short leftKnotMult;
	private short leftKnotMultPos;
	private short rightKnotMult;
	private short rightKnotMultPos;
	/**
	 * The sigma2 arrays come in a Stat triple and a Fit triple for Al, Acp and Acf, and the
	 * correlation arrays below pair those same names. Being floats, each value keeps about seven
	 * significant decimal digits.
	 */
	private float[] sigma2AlStat;
	private float[] sigma2AcpStat;
	private float[] sigma2AcfStat;
	private float[] sigma2AlFit;
	private float[] sigma2AcpFit;
	private float[] sigma2AcfFit;
	/**
	 * Each correlation array is set independently of the sigma2 arrays it pairs by name, so
	 * keeping the lengths consistent is up to the caller.
	 */
	private float[] alAcpCorr;
	private float[] alAcfCorr;
	private float[] acpAcfCorr;
	/**
	 * A primitive int, so it reads 0 in an empty record and cannot be null, unlike the arrays.
	 */
	private int aStatMultiple;
	/**
	 * The float normals and their int column profile are separate fields, and nothing checks that
	 * the profile matches the normals array.
	 */
	private float[] linDecompNormals;
	private int[] colProfLinDecompNormals;

	/**
	 * Creates an empty record.
	 */
	public Oga3Impl() {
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
	public long[] getKnotTimes() {
		return knotTimes;
	}

	@Override
	public void setKnotTimes(long[] knotTimes) {
		this.knotTimes = knotTimes;
	}

	@Override
	public short getSplineOrder() {
		return splineOrder;
	}

	@Override
	public void setSplineOrder(short splineOrder) {
		this.splineOrder = splineOrder;
	}

	@Override
	public long getStartTime() {
		return startTime;
	}

	@Override
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	@Override
	public long getEndTime() {
		return endTime;
	}

	@Override
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	@Override
	public int getNDegFree() {
		return nDegFree;
	}

	@Override
	public void setNDegFree(int nDegFree) {
		this.nDegFree = nDegFree;
	}

	@Override
	public double[] getCoefficients0() {
		return coefficients0;
	}

	@Override
	public void setCoefficients0(double[] coefficients0) {
		this.coefficients0 = coefficients0;
	}

	@Override
	public double[] getCoefficients1() {
		return coefficients1;
	}

	@Override
	public void setCoefficients1(double[] coefficients1) {
		this.coefficients1 = coefficients1;
	}

	@Override
	public double[] getCoefficients2() {
		return coefficients2;
	}

	@Override
	public void setCoefficients2(double[] coefficients2) {
		this.coefficients2 = coefficients2;
	}

	@Override
	public double[] getCoefficients3() {
		return coefficients3;
	}

	@Override
	public void setCoefficients3(double[] coefficients3) {
		this.coefficients3 = coefficients3;
	}

	@Override
	public int getIntervalId() {
		return intervalId;
	}

	@Override
	public void setIntervalId(int intervalId) {
		this.intervalId = intervalId;
	}

	@Override
	public short getLeftKnotMult() {
		return leftKnotMult;
	}

	@Override
	public void setLeftKnotMult(short leftKnotMult) {
		this.leftKnotMult = leftKnotMult;
	}

	@Override
	public short getLeftKnotMultPos() {
		return leftKnotMultPos;
	}

	@Override
	public void setLeftKnotMultPos(short leftKnotMultPos) {
		this.leftKnotMultPos = leftKnotMultPos;
	}

	@Override
	public short getRightKnotMult() {
		return rightKnotMult;
	}

	@Override
	public void setRightKnotMult(short rightKnotMult) {
		this.rightKnotMult = rightKnotMult;
	}

	@Override
	public short getRightKnotMultPos() {
		return rightKnotMultPos;
	}

	@Override
	public void setRightKnotMultPos(short rightKnotMultPos) {
		this.rightKnotMultPos = rightKnotMultPos;
	}

	/**
	 * Returns the stored array itself, so a caller writing into it edits the record.
	 */
	@Override
	public float[] getSigma2AlStat() {
		return sigma2AlStat;
	}

	/**
	 * Keeps the caller's reference; passing null clears the field.
	 */
	@Override
	public void setSigma2AlStat(float[] sigma2AlStat) {
		this.sigma2AlStat = sigma2AlStat;
	}

	@Override
	public float[] getSigma2AcpStat() {
		return sigma2AcpStat;
	}

	@Override
	public void setSigma2AcpStat(float[] sigma2AcpStat) {
		this.sigma2AcpStat = sigma2AcpStat;
	}

	@Override
	public float[] getSigma2AcfStat() {
		return sigma2AcfStat;
	}

	@Override
	public void setSigma2AcfStat(float[] sigma2AcfStat) {
		this.sigma2AcfStat = sigma2AcfStat;
	}

	@Override
	public float[] getSigma2AlFit() {
		return sigma2AlFit;
	}

	@Override
	public void setSigma2AlFit(float[] sigma2AlFit) {
		this.sigma2AlFit = sigma2AlFit;
	}

	@Override
	public float[] getSigma2AcpFit() {
		return sigma2AcpFit;
	}

	@Override
	public void setSigma2AcpFit(float[] sigma2AcpFit) {
		this.sigma2AcpFit = sigma2AcpFit;
	}

	@Override
	public float[] getSigma2AcfFit() {
		return sigma2AcfFit;
	}

	@Override
	public void setSigma2AcfFit(float[] sigma2AcfFit) {
		this.sigma2AcfFit = sigma2AcfFit;
	}

	@Override
	public float[] getAlAcpCorr() {
		return alAcpCorr;
	}

	@Override
	public void setAlAcpCorr(float[] alAcpCorr) {
		this.alAcpCorr = alAcpCorr;
	}

	@Override
	public float[] getAlAcfCorr() {
		return alAcfCorr;
	}

	@Override
	public void setAlAcfCorr(float[] alAcfCorr) {
		this.alAcfCorr = alAcfCorr;
	}

	@Override
	public float[] getAcpAcfCorr() {
		return acpAcfCorr;
	}

	@Override
	public void setAcpAcfCorr(float[] acpAcfCorr) {
		this.acpAcfCorr = acpAcfCorr;
	}

	@Override
	public int getAStatMultiple() {
		return aStatMultiple;
	}

	@Override
	public void setAStatMultiple(int aStatMultiple) {
		this.aStatMultiple = aStatMultiple;
	}

	@Override
	public float[] getLinDecompNormals() {
		return linDecompNormals;
	}

	/**
	 * Replacing the normals leaves colProfLinDecompNormals untouched, so both setters are needed
	 * to swap the pair together.
	 */
	@Override
	public void setLinDecompNormals(float[] linDecompNormals) {
		this.linDecompNormals = linDecompNormals;
	}

	@Override
	public int[] getColProfLinDecompNormals() {
		return colProfLinDecompNormals;
	}

	@Override
	public void setColProfLinDecompNormals(int[] colProfLinDecompNormals) {
		this.colProfLinDecompNormals = colProfLinDecompNormals;
	}
}
