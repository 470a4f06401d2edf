/*
 * Declares a record with nPar and nObs counts, the flat arrays lhsInfoArray and rhsInfoArray, a
 * squared residual and a rejected count, plus the solution id redeclared from GaiaRoot.
 */
package gaia.cu1.mdb.cu1.basictypes.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record HouseholderSolution.
 */
public interface HouseholderSolution extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	int getNPar();

	void setNPar(int nPar);

	int getNObs();

	void setNObs(int nObs);

	double[] getRhsInfoArray();

	void setRhsInfoArray(double[] rhsInfoArray);

	double[] getLhsInfoArray();

	void setLhsInfoArray(double[] lhsInfoArray);

	double getSqResidual();

	void setSqResidual(double sqResidual);

	int getNRejected();

	void setNRejected(int nRejected);
}
