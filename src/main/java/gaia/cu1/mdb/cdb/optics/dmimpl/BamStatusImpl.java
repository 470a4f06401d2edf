/*
 * Implements BamStatus as a mutable holder of 25 instance fields, each with a getter and setter
 * that store and return the value with no checks and no copies. The map and the arrays are kept by
 * reference, so later changes made through a map or array passed in, or one returned by a getter,
 * are seen by the record. fillWithRandomValues builds test content. It runs the base-class version
 * first and then replaces variableMap with a one-entry map and bias and prnu with new 2×2 arrays.
 */
package gaia.cu1.mdb.cdb.optics.dmimpl;

import gaia.cu1.mdb.cdb.optics.dm.BamStatus;
import gaia.cu1.mdb.cdb.optics.dm.BamVariable;
import gaia.cu1.mdb.cdb.optics.dm.BamVariableNames;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Implementation of {@link BamStatus}.
 */
public class BamStatusImpl extends GaiaRootImpl implements BamStatus {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private int isNominal;
	private int telescope;
	private long timeStart;
	private long timeEnd;
	/**
	 * Null until set or filled, so callers iterating getVariableMap must check for null first.
	 */
	private Map<BamVariableNames, BamVariable> variableMap;
	/**
	 * fillWithRandomValues here does not assign this array, so it holds only what the base-class
	 * fill or setBackground gave it, possibly null.
	 */
	private double[] background;
	private int backgroundDetection;
	private double baseline;
	/**
	 * Java arrays of arrays enforce no shape: rows may be null or of unequal length unless the
	 * caller builds them otherwise.
	 */
	private double[][] bias;
	private int biasDetection;
	private int cosmicsDetection;
	private int cosmicsRejectionFlag;
	private double focalLength;
	private double gain;
	private int inOrbit;
	private int isSimulation;
	private double[][] prnu;
	private double quantumEfficiency;
	private double readNoise;
	private double timeBam;
	private int windowBinningAl;
	private int windowBinningAc;
	private int xSamples;
	private int ySamples;

	/**
	 * Creates an empty record.
	 */
	public BamStatusImpl() {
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
	public int getIsNominal() {
		return isNominal;
	}

	@Override
	public void setIsNominal(int isNominal) {
		this.isNominal = isNominal;
	}

	@Override
	public int getTelescope() {
		return telescope;
	}

	@Override
	public void setTelescope(int telescope) {
		this.telescope = telescope;
	}

	@Override
	public long getTimeStart() {
		return timeStart;
	}

	@Override
	public void setTimeStart(long timeStart) {
		// timeStart and timeEnd are stored independently; either may be set first, and no check
		// keeps one below the other.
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
	public Map<BamVariableNames, BamVariable> getVariableMap() {
		// Returns the live map, not a copy, so a put through the result changes this record.
		return variableMap;
	}

	@Override
	public void setVariableMap(Map<BamVariableNames, BamVariable> variableMap) {
		// Keeps the caller's map itself; later edits by the caller show up here, and null is
		// accepted.
		this.variableMap = variableMap;
	}

	@Override
	public double[] getBackground() {
		return background;
	}

	@Override
	public void setBackground(double[] background) {
		// Stores the array reference, so element writes by the caller afterwards change this
		// record's background.
		this.background = background;
	}

	@Override
	public int getBackgroundDetection() {
		return backgroundDetection;
	}

	@Override
	public void setBackgroundDetection(int backgroundDetection) {
		this.backgroundDetection = backgroundDetection;
	}

	@Override
	public double getBaseline() {
		return baseline;
	}

	@Override
	public void setBaseline(double baseline) {
		this.baseline = baseline;
	}

	@Override
	public double[][] getBias() {
		return bias;
	}

	@Override
	public void setBias(double[][] bias) {
		// Reference kept as passed, so outer and inner arrays stay shared with the caller.
		this.bias = bias;
	}

	@Override
	public int getBiasDetection() {
		return biasDetection;
	}

	@Override
	public void setBiasDetection(int biasDetection) {
		this.biasDetection = biasDetection;
	}

	@Override
	public int getCosmicsDetection() {
		return cosmicsDetection;
	}

	@Override
	public void setCosmicsDetection(int cosmicsDetection) {
		this.cosmicsDetection = cosmicsDetection;
	}

	@Override
	public int getCosmicsRejectionFlag() {
		return cosmicsRejectionFlag;
	}

	@Override
	public void setCosmicsRejectionFlag(int cosmicsRejectionFlag) {
		this.cosmicsRejectionFlag = cosmicsRejectionFlag;
	}

	@Override
	public double getFocalLength() {
		return focalLength;
	}

	@Override
	public void setFocalLength(double focalLength) {
		this.focalLength = focalLength;
	}

	@Override
	public double getGain() {
		return gain;
	}

	@Override
	public void setGain(double gain) {
		this.gain = gain;
	}

	@Override
	public int getInOrbit() {
		return inOrbit;
	}

	@Override
	public void setInOrbit(int inOrbit) {
		this.inOrbit = inOrbit;
	}

	@Override
	public int getIsSimulation() {
		return isSimulation;
	}

	@Override
	public void setIsSimulation(int isSimulation) {
		this.isSimulation = isSimulation;
	}

	@Override
	public double[][] getPrnu() {
		return prnu;
	}

	@Override
	public void setPrnu(double[][] prnu) {
		// Like setBias, shares the caller's array rather than copying it.
		this.prnu = prnu;
	}

	@Override
	public double getQuantumEfficiency() {
		return quantumEfficiency;
	}

	@Override
	public void setQuantumEfficiency(double quantumEfficiency) {
		this.quantumEfficiency = quantumEfficiency;
	}

	@Override
	public double getReadNoise() {
		return readNoise;
	}

	@Override
	public void setReadNoise(double readNoise) {
		this.readNoise = readNoise;
	}

	@Override
	public double getTimeBam() {
		return timeBam;
	}

	@Override
	public void setTimeBam(double timeBam) {
		this.timeBam = timeBam;
	}

	@Override
	public int getWindowBinningAl() {
		return windowBinningAl;
	}

	@Override
	public void setWindowBinningAl(int windowBinningAl) {
		this.windowBinningAl = windowBinningAl;
	}

	@Override
	public int getWindowBinningAc() {
		return windowBinningAc;
	}

	@Override
	public void setWindowBinningAc(int windowBinningAc) {
		this.windowBinningAc = windowBinningAc;
	}

	@Override
	public int getXSamples() {
		return xSamples;
	}

	@Override
	public void setXSamples(int xSamples) {
		this.xSamples = xSamples;
	}

	@Override
	public int getYSamples() {
		return ySamples;
	}

	@Override
	public void setYSamples(int ySamples) {
		this.ySamples = ySamples;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		// Runs before the assignments below, so the values set here, not any the base class put in
		// variableMap, bias or prnu, are the final ones.
		super.fillWithRandomValues();
		// Unseeded, so each call gives different contents and a test cannot rely on exact numbers.
		Random r = new Random();
		// A fresh map on each call, so a map obtained earlier from getVariableMap is left
		// unchanged.
		Map<BamVariableNames, BamVariable> m1 = new HashMap<BamVariableNames, BamVariable>();
		BamVariableImpl o2 = new BamVariableImpl();
		// BamVariableImpl has no override of its own, so this runs the base-class fill for the
		// nested fit and value.
		o2.fillWithRandomValues();
		// nextInt(12) returns 0 to 11; for example, 3 picks ELECTRONS_PEAK_2. The map always ends
		// with exactly one entry.
		m1.put(BamVariableNames.values()[r.nextInt(BamVariableNames.values().length)], o2);
		variableMap = m1;
		// Two rows of two nextDouble values, each in [0, 1), make a new 2×2 array.
		bias = new double[][] {{r.nextDouble(), r.nextDouble()}, {r.nextDouble(), r.nextDouble()}};
		// Built the same way as bias from the same generator, but as a separate array, so the two
		// never share rows.
		prnu = new double[][] {{r.nextDouble(), r.nextDouble()}, {r.nextDouble(), r.nextDouble()}};
	}
}
