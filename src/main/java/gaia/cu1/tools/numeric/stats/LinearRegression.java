package gaia.cu1.tools.numeric.stats;

/**
 * Compute various regression parameters such as slope and origin on a given
 * arrays of data
 */
public class LinearRegression {

  /**
   * Result of a linear regression
   */
  public static final class Result {
    private final double slope, origin, r2;

    public Result(double slope, double origin, double r2) {
      this.slope = slope;
      this.origin = origin;
      this.r2 = r2;
    }

    /**
     * @return slope b1, of the linear equation
     */
    public double getSlope() {
      return slope;
    }

    /**
     * @return origin b0, of the linear equation
     */
    public double getOrigin() {
      return origin;
    }

    /**
     * @return r = correlation coefficient R2
     */
    public double getR2() {
      return r2;
    }
  }

  private LinearRegression() {
  }

  /**
   * Compute linear regression of the data. Note: it computes linregress(x,y)
   * and not the other way around.
   *
   * @param x the values on the x-axis
   * @param y the values on the y-axis
   * @return Result of the linear regression
   */
  public static Result compute(double[] x, double[] y) {
    if (x.length == 0 || y.length == 0) {
      throw new IllegalArgumentException("Zero size");
    }
    if (x.length != y.length) {
      throw new IllegalArgumentException("Different sizes");
    }

    double meanx = 0;
    double meany = 0;
    double covar = 0;
    double varix = 0;
    double variy = 0;
    double dx;
    double dy;
    // Held as a double so the mean divisions are floating point.
    double length = x.length;
    double slope;
    double origin;
    double r2;

    for (int j = 0; j < length; j++) {
      meanx += x[j];
      meany += y[j];
    }

    meanx /= length;
    meany /= length;

    for (int i = 0; i < length; i++) {
      dx = x[i] - meanx;
      dy = y[i] - meany;
      varix += dx * dx;
      variy += dy * dy;
      covar += dx * dy;
    }
    
    // normalization factor does not matter, but include it to be precise
    varix /= length;
    variy /= length;
    covar /= length;

    // If all x are equal, varix is zero and slope and origin become infinite or NaN.
    slope = covar / varix;
    // Same as meany - slope*meanx, so the line passes through both means.
    origin = meany - ((meanx * covar) / varix);
    // Absolute correlation |r|, in 0..1; for x=1,2,3 and y=2,4,6 the slope is 2, the origin 0 and
    // this is 1.
    r2 = Math.abs(covar / Math.sqrt(varix * variy));
    return new Result(slope, origin, r2);
  }
}
