/*
 * Holds a HouseholderSolution as plain fields behind direct getters and setters. The two double
 * arrays are kept by reference, and nothing relates their lengths to nPar or nObs. Counts and
 * arrays are set independently and may disagree.
 */
package gaia.cu1.mdb.cu1.basictypes.dmimpl;

import gaia.cu1.mdb.cu1.basictypes.dm.HouseholderSolution;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link HouseholderSolution}.
 */
public class HouseholderSolutionImpl extends GaiaRootImpl implements HouseholderSolution {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	/**
	 * Int counts, zero until set; negative values are accepted since the setters do not check.
	 */
	private int nPar;
	private int nObs;
	private double[] rhsInfoArray;
	/**
	 * Null until setLhsInfoArray is called; the getter then returns that same array, not a copy.
	 */
	private double[] lhsInfoArray;
	private double sqResidual;
	/**
	 * Stored independently of nObs, so nothing keeps it at or below the observation count.
	 */
	private int nRejected;

	/**
	 * Creates an empty record.
	 */
	public HouseholderSolutionImpl() {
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
	public int getNPar() {
		return nPar;
	}

	@Override
	public void setNPar(int nPar) {
		this.nPar = nPar;
	}

	@Override
	public int getNObs() {
		return nObs;
	}

	@Override
	public void setNObs(int nObs) {
		this.nObs = nObs;
	}

	@Override
	public double[] getRhsInfoArray() {
		return rhsInfoArray;
	}

	@Override
	public void setRhsInfoArray(double[] rhsInfoArray) {
		this.rhsInfoArray = rhsInfoArray;
	}

	@Override
	public double[] getLhsInfoArray() {
		return lhsInfoArray;
	}

	@Override
	public void setLhsInfoArray(double[] lhsInfoArray) {
		this.lhsInfoArray = lhsInfoArray;
	}

	@Override
	public double getSqResidual() {
		return sqResidual;
	}

	@Override
	public void setSqResidual(double sqResidual) {
		this.sqResidual = sqResidual;
	}

	@Override
	public int getNRejected() {
		return nRejected;
	}

	@Override
	public void setNRejected(int nRejected) {
		this.nRejected = nRejected;
	}
}
