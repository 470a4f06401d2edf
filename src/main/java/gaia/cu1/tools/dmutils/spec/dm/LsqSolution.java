package gaia.cu1.tools.dmutils.spec.dm;

/**
 * A compact least-squares solution: the parameters, their formal errors and the square root S of
 * their covariance (covariance = sd<sup>2</sup> S S<sup>T</sup>, sd the standard deviation of unit
 * weight), with S upper triangular and packed row by row, n(n+1)/2 entries: S(0,0..n-1),
 * S(1,1..n-1), ..., S(n-1,n-1). The formal error of parameter i is sd times the norm of row i of S.
 */
public class LsqSolution {

    private final int numberOfParameters;

    private final int numberOfMeasurements;

    private final int numberOfRejectedMeasurements;

    private final int degreesOfFreedom;

    private final double standardDeviation;

    private final double chiSquared;

    private final double[] parameters;

    private final double[] errors;

    private final double[] sqrtCovariance;

    public LsqSolution(int numberOfParameters, int numberOfMeasurements, int numberOfRejectedMeasurements,
            int degreesOfFreedom, double standardDeviation, double chiSquared, double[] parameters, double[] errors,
            double[] sqrtCovariance) {
        this.numberOfParameters = numberOfParameters;
        this.numberOfMeasurements = numberOfMeasurements;
        this.numberOfRejectedMeasurements = numberOfRejectedMeasurements;
        this.degreesOfFreedom = degreesOfFreedom;
        this.standardDeviation = standardDeviation;
        this.chiSquared = chiSquared;
        this.parameters = parameters;
        this.errors = errors;
        this.sqrtCovariance = sqrtCovariance;
    }

    /**
     * @return the index of S(i,j), j &gt;= i, in the packed array of an n x n triangle
     */
    static int index(int n, int i, int j) {
        return i * n - i * (i - 1) / 2 + (j - i);
    }

    /**
     * Evaluates the linear model for one design row.
     * @param designRow the coefficient of each parameter
     * @return the value (row . parameters) and its error sd |row . S|
     */
    public Measurement evaluate(double[] designRow) {
        int n = numberOfParameters;
        double value = 0;
        double var = 0;
        for (int j = 0; j < n; j++) {
            value += designRow[j] * parameters[j];
            double v = 0;
            for (int i = 0; i <= j; i++) {
                v += designRow[i] * sqrtCovariance[index(n, i, j)];
            }
            var += v * v;
        }
        return new Measurement(value, standardDeviation * Math.sqrt(var));
    }

    /**
     * Compresses the square-root covariance to shorts: each element of row i of S is stored relative
     * to the norm of that row, errors[i] / sd, so it lies in [-1, 1].
     * @param n the number of parameters
     * @param sd the standard deviation of unit weight
     * @param errors the formal error of each parameter
     * @param sqrtCov the packed square-root covariance
     * @return the packed compressed values
     */
    public static short[] compressSqrtCov(int n, double sd, double[] errors, double[] sqrtCov) {
        short[] c = new short[n * (n + 1) / 2];
        for (int i = 0; i < n; i++) {
            for (int j = i; j < n; j++) {
                int k = index(n, i, j);
                double r = errors[i] == 0 ? 0 : sqrtCov[k] * sd / errors[i];
                c[k] = (short) Math.round(Math.max(-1, Math.min(1, r)) * Short.MAX_VALUE);
            }
        }
        return c;
    }

    /**
     * Inverse of {@link #compressSqrtCov(int, double, double[], double[])}.
     */
    public static double[] decompressSqrtCov(int n, double sd, double[] errors, short[] compressed) {
        double[] s = new double[n * (n + 1) / 2];
        for (int i = 0; i < n; i++) {
            for (int j = i; j < n; j++) {
                int k = index(n, i, j);
                s[k] = sd == 0 ? 0 : compressed[k] * errors[i] / sd / Short.MAX_VALUE;
            }
        }
        return s;
    }

    public int getNumberOfParameters() {
        return numberOfParameters;
    }

    public int getNumberOfMeasurements() {
        return numberOfMeasurements;
    }

    public int getNumberOfRejectedMeasurements() {
        return numberOfRejectedMeasurements;
    }

    public int getDegreesOfFreedom() {
        return degreesOfFreedom;
    }

    public double getStandardDeviation() {
        return standardDeviation;
    }

    public double getChiSquared() {
        return chiSquared;
    }

    public double[] getParameters() {
        return parameters;
    }

    public double[] getErrors() {
        return errors;
    }

    public double[] getSqrtCovariance() {
        return sqrtCovariance;
    }
}
