package gaia.cu1.tools.numeric.leastsquares;

import gaia.cu1.mdb.cu1.basictypes.dm.HouseholderCommonSolution;

/**
 * Merges exported solutions of {@link HouseholderCommonLeastSquares} with the
 * same elements. The rows of each solution's triangular blocks, with their
 * right-hand sides, are fed as unit-weight observation equations: the
 * Householder transformations preserve the sum of squares, so this is
 * equivalent to feeding the original observations.
 */
public class HouseholderCommonMergerImpl extends HouseholderCommonLeastSquares {

	/** observations per element of all merged solutions */
	private int[] nObsTotal;
	/** squared residual of all merged solutions */
	private double sqResidualTotal;

	public HouseholderCommonMergerImpl(HouseholderCommonSolution... solutions) {
		super(solutions[0].getNParPerElement().length, solutions[0].getNParPerElement().clone());
		nObsTotal = new int[nParPerElement.length];
		addSolutions(solutions);
	}

	/** Adds solutions with the same elements and parameters. */
	public void addSolutions(HouseholderCommonSolution[] solutions) {
		int nEl = nParPerElement.length;
		int iCommon = nEl - 1;
		int nPar2 = nParPerElement[iCommon];
		for (HouseholderCommonSolution sol : solutions) {
			double[][][] tri = sol.getTriangularBlocksLhsInfEq();
			double[][][] rect = sol.getRectangularBlocksLhsInfEq();
			double[][] rhs = sol.getRhsInfEq();
			for (int el = 0; el < Math.max(1, iCommon); el++) {
				int element = iCommon == 0 ? iCommon : el;
				int nPar1 = nParPerElement[element];
				// the common rows go with the last element opened
				boolean withCommon = element == Math.max(0, iCommon - 1) && iCommon > 0;
				openElement(nPar1 + (withCommon ? nPar2 : 0), element);
				double[] coef = new double[nPar];
				try {
					for (int i = 0; i < nPar1; i++) {
						java.util.Arrays.fill(coef, 0.0);
						for (int j = 0; j < nPar1 - i; j++)
							coef[i + j] = tri[element][i][j];
						if (element < iCommon)
							for (int j = 0; j < nPar2; j++)
								coef[nPar1 + j] = rect[element][i][j];
						inputObs(coef, rhs[element][i]);
					}
					if (withCommon)
						for (int i = 0; i < nPar2; i++) {
							java.util.Arrays.fill(coef, 0.0);
							for (int j = 0; j < nPar2 - i; j++)
								coef[nPar1 + i + j] = tri[iCommon][i][j];
							inputObs(coef, rhs[iCommon][i]);
						}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				htransform();
				// what the reflections pushed out of the triangles
				sqResidualTotal += sqResidual;
			}
			for (int el = 0; el < nEl; el++)
				nObsTotal[el] += sol.getNObsMulti()[el];
			sqResidualTotal += sol.getSqResidual();
		}
		// Only the merged solutions' observations count
		int n = 0;
		for (int el = 0; el < nEl; el++) {
			nObsMulti[el] = nObsTotal[el];
			n += nObsTotal[el];
		}
		nObsHT = n;
		sqResidual = sqResidualTotal;
	}
}
