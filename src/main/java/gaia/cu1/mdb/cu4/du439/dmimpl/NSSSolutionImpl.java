/*
 * Holds an NSSSolution record as plain fields behind get/set pairs that store and return values
 * unchanged. fillWithRandomValues calls the base fill, then builds two filled TwoBodySolutionImpl
 * models and two two-element String arrays, so a filled record has two models and two entries in
 * each component array.
 */
package gaia.cu1.mdb.cu4.du439.dmimpl;

import gaia.cu1.mdb.cu4.du439.dm.NSSSolution;
import gaia.cu1.mdb.cu4.du439.dm.TwoBodySolution;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

import java.util.Random;

/**
 * Implementation of {@link NSSSolution}.
 */
public class NSSSolutionImpl extends GaiaRootImpl implements NSSSolution {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private TwoBodySolution[] models;
	private long sourceId;
	private String[] firstComp;
	private String[] secondComp;
	/**
	 * A short, so the count spans -32768 to 32767; it is stored apart from corrVec, and no check
	 * links it to that vector's length.
	 */
	private short nParam;
	/**
	 * Not set by fillWithRandomValues here; it keeps whatever the base fill leaves.
	 */
	private double[] corrVec;
	private double objFunc;
	private double f2;
	private double efficiency;
	private long flags;

	/**
	 * Creates an empty record.
	 */
	public NSSSolutionImpl() {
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
	public TwoBodySolution[] getModels() {
		return models;
	}

	@Override
	public void setModels(TwoBodySolution[] models) {
		this.models = models;
	}

	@Override
	public long getSourceId() {
		return sourceId;
	}

	@Override
	public void setSourceId(long sourceId) {
		this.sourceId = sourceId;
	}

	@Override
	public String[] getFirstComp() {
		return firstComp;
	}

	@Override
	public void setFirstComp(String[] firstComp) {
		this.firstComp = firstComp;
	}

	@Override
	public String[] getSecondComp() {
		return secondComp;
	}

	@Override
	public void setSecondComp(String[] secondComp) {
		this.secondComp = secondComp;
	}

	@Override
	public short getNParam() {
		return nParam;
	}

	@Override
	public void setNParam(short nParam) {
		this.nParam = nParam;
	}

	@Override
	public double[] getCorrVec() {
		return corrVec;
	}

	@Override
	public void setCorrVec(double[] corrVec) {
		this.corrVec = corrVec;
	}

	@Override
	public double getObjFunc() {
		return objFunc;
	}

	@Override
	public void setObjFunc(double objFunc) {
		this.objFunc = objFunc;
	}

	@Override
	public double getF2() {
		return f2;
	}

	@Override
	public void setF2(double f2) {
		this.f2 = f2;
	}

	@Override
	public double getEfficiency() {
		return efficiency;
	}

	@Override
	public void setEfficiency(double efficiency) {
		this.efficiency = efficiency;
	}

	@Override
	public long getFlags() {
		return flags;
	}

	@Override
	public void setFlags(long flags) {
		this.flags = flags;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		super.fillWithRandomValues();
		// A new unseeded Random on each call, so the strings differ between runs and cannot be
		// reproduced from a seed.
		Random r = new Random();
		TwoBodySolutionImpl o1 = new TwoBodySolutionImpl();
		o1.fillWithRandomValues();
		TwoBodySolutionImpl o2 = new TwoBodySolutionImpl();
		o2.fillWithRandomValues();
		// Replaces any models array the base fill left, after both entries have been filled.
		models = new TwoBodySolution[] {o1, o2};
		// Each entry is "s" followed by a random int, which may be negative: nextInt() returning
		// -42 gives "s-42".
		firstComp = new String[] {"s" + r.nextInt(), "s" + r.nextInt()};
		secondComp = new String[] {"s" + r.nextInt(), "s" + r.nextInt()};
	}
}
