/*
 * Public-field holder for the mean, its sigma, chi-square, rejection count and per-value weights
 * produced by RobustAverager.
 */
package gaia.cu1.tools.numeric.leastsquares;

public class RobustAveragerResult {
	public double mean;
	public double sigmaMean;
	public double chi2;
	public int dof;
	public double downweightFactor;
	public int nOut;
	public double[] weights;
	public double maxNormDev;
	public int indxMaxNormDev;
}
