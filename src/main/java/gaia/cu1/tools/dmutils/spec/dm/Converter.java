package gaia.cu1.tools.dmutils.spec.dm;

import gaia.cu1.mdb.cu1.basictypes.dm.HouseholderSolution;

/**
 * Converts data-model records into the compact forms of this package.
 */
public final class Converter {

    private Converter() {
    }

    /**
     * Solves an exported Householder system R p = z. R is upper triangular; the record holds it in
     * its lhs array column by column (column i from lhs[i(i+1)/2], rows 0..i) and z in its rhs
     * array. The square root of the covariance is S = R<sup>-1</sup>; the formal errors are the row
     * norms of S times the standard deviation of unit weight. A parameter without information (zero
     * on the diagonal of R) is 0, with a zero row in S.
     * @param s the exported solution
     * @return the parameters, their formal errors and S
     */
    public static LsqSolution toLsqSolution(HouseholderSolution s) {
        int n = s.getNPar();
        double[] lhs = s.getLhsInfoArray();
        double[] z = s.getRhsInfoArray();
        double[][] r = new double[n][n];
        for (int i = 0; i < n; i++) {
            for (int j = 0; j <= i; j++) {
                r[j][i] = lhs[i * (i + 1) / 2 + j];
            }
        }
        double[] par = new double[n];
        for (int i = n - 1; i >= 0; i--) {
            double sum = z[i];
            for (int k = i + 1; k < n; k++) {
                sum -= r[i][k] * par[k];
            }
            par[i] = Math.abs(r[i][i]) > Double.MIN_VALUE ? sum / r[i][i] : 0;
        }
        double[] sqrtCov = new double[n * (n + 1) / 2];
        double[][] inv = new double[n][n];
        for (int j = 0; j < n; j++) {
            inv[j][j] = Math.abs(r[j][j]) > Double.MIN_VALUE ? 1 / r[j][j] : 0;
            for (int i = j - 1; i >= 0; i--) {
                double sum = 0;
                for (int k = i + 1; k <= j; k++) {
                    sum += r[i][k] * inv[k][j];
                }
                inv[i][j] = Math.abs(r[i][i]) > Double.MIN_VALUE ? -sum / r[i][i] : 0;
            }
        }
        double[] err = new double[n];
        for (int i = 0; i < n; i++) {
            double sq = 0;
            for (int j = i; j < n; j++) {
                sqrtCov[LsqSolution.index(n, i, j)] = inv[i][j];
                sq += inv[i][j] * inv[i][j];
            }
            err[i] = Math.sqrt(sq);
        }
        int dof = s.getNObs() - s.getNRejected() - n;
        double chi2 = s.getSqResidual();
        double sd = dof > 0 ? Math.sqrt(chi2 / dof) : 0;
        for (int i = 0; i < n; i++) {
            err[i] *= sd;
        }
        return new LsqSolution(n, s.getNObs(), s.getNRejected(), dof, sd, chi2, par, err, sqrtCov);
    }
}
