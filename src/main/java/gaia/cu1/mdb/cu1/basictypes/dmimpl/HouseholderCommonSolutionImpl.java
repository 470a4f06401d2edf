/*
 * Holds a HouseholderCommonSolution in plain fields behind direct getters and setters, with arrays
 * kept by reference. The six-argument constructor sets every field but solutionId, which stays
 * zero until setSolutionId is called. fillWithRandomValues calls the base-class filler, then
 * replaces the three multi-level arrays with fresh fixed-shape arrays of random doubles.
 */
package gaia.cu1.mdb.cu1.basictypes.dmimpl;

import gaia.cu1.mdb.cu1.basictypes.dm.HouseholderCommonSolution;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

import java.util.Random;

/**
 * Implementation of {@link HouseholderCommonSolution}.
 */
public class HouseholderCommonSolutionImpl extends GaiaRootImpl implements HouseholderCommonSolution {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private int[] nParPerElement;
	private int[] nObsMulti;
	private double[][][] triangularBlocksLhsInfEq;
	private double[][] rhsInfEq;
	private double sqResidual;
	private double[][][] rectangularBlocksLhsInfEq;

	/**
	 * Creates an empty record.
	 */
	public HouseholderCommonSolutionImpl() {
	}

	/**
	 * Creates a record with the given values.
	 */
	public HouseholderCommonSolutionImpl(int[] nParPerElement, int[] nObsMulti, double[][][] triangularBlocksLhsInfEq, double[][] rhsInfEq, double sqResidual, double[][][] rectangularBlocksLhsInfEq) {
		// solutionId is not among the arguments, so records built here carry zero until it is set
		// separately.
		this.nParPerElement = nParPerElement;
		this.nObsMulti = nObsMulti;
		this.triangularBlocksLhsInfEq = triangularBlocksLhsInfEq;
		this.rhsInfEq = rhsInfEq;
		this.sqResidual = sqResidual;
		this.rectangularBlocksLhsInfEq = rectangularBlocksLhsInfEq;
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
	public int[] getNParPerElement() {
		return nParPerElement;
	}

	@Override
	public void setNParPerElement(int[] nParPerElement) {
		this.nParPerElement = nParPerElement;
	}

	@Override
	public int[] getNObsMulti() {
		return nObsMulti;
	}

	@Override
	public void setNObsMulti(int[] nObsMulti) {
		this.nObsMulti = nObsMulti;
	}

	@Override
	public double[][][] getTriangularBlocksLhsInfEq() {
		return triangularBlocksLhsInfEq;
	}

	@Override
	public void setTriangularBlocksLhsInfEq(double[][][] triangularBlocksLhsInfEq) {
		this.triangularBlocksLhsInfEq = triangularBlocksLhsInfEq;
	}

	@Override
	public double[][] getRhsInfEq() {
		return rhsInfEq;
	}

	@Override
	public void setRhsInfEq(double[][] rhsInfEq) {
		this.rhsInfEq = rhsInfEq;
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
	public double[][][] getRectangularBlocksLhsInfEq() {
		return rectangularBlocksLhsInfEq;
	}

	@Override
	public void setRectangularBlocksLhsInfEq(double[][][] rectangularBlocksLhsInfEq) {
		this.rectangularBlocksLhsInfEq = rectangularBlocksLhsInfEq;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		super.fillWithRandomValues();
		// A new unseeded Random is made on each call, so two calls give different values and a run
		// cannot be replayed from a seed.
		Random r = new Random();
		// Shape 2 by 2 by 2, built with array initializers: eight values drawn from r, the first
		// two landing in element [0][0].
		triangularBlocksLhsInfEq = new double[][][] {{{r.nextDouble(), r.nextDouble()}, {r.nextDouble(), r.nextDouble()}}, {{r.nextDouble(), r.nextDouble()}, {r.nextDouble(), r.nextDouble()}}};
		// Shape 2 by 2 with four values; nParPerElement and nObsMulti are not touched here and
		// keep the values they held before.
		rhsInfEq = new double[][] {{r.nextDouble(), r.nextDouble()}, {r.nextDouble(), r.nextDouble()}};
		// Same 2 by 2 by 2 shape as the triangular blocks but drawn after them, so the two hold
		// different random values.
		rectangularBlocksLhsInfEq = new double[][][] {{{r.nextDouble(), r.nextDouble()}, {r.nextDouble(), r.nextDouble()}}, {{r.nextDouble(), r.nextDouble()}, {r.nextDouble(), r.nextDouble()}}};
	}
}
