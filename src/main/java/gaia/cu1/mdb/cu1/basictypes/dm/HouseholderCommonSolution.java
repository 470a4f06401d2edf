/*
 * Declares a record holding nParPerElement and nObsMulti int arrays, three-level arrays of
 * triangular and rectangular blocks, a two-level rhsInfEq array and a squared residual. The
 * solution id is redeclared from GaiaRoot.
 */
package gaia.cu1.mdb.cu1.basictypes.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record HouseholderCommonSolution.
 */
public interface HouseholderCommonSolution extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	int[] getNParPerElement();

	void setNParPerElement(int[] nParPerElement);

	int[] getNObsMulti();

	void setNObsMulti(int[] nObsMulti);

	double[][][] getTriangularBlocksLhsInfEq();

	void setTriangularBlocksLhsInfEq(double[][][] triangularBlocksLhsInfEq);

	double[][] getRhsInfEq();

	void setRhsInfEq(double[][] rhsInfEq);

	double getSqResidual();

	void setSqResidual(double sqResidual);

	double[][][] getRectangularBlocksLhsInfEq();

	void setRectangularBlocksLhsInfEq(double[][][] rectangularBlocksLhsInfEq);
}
