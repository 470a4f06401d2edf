/*
 * Maps positions between frames by scaling their offsets from reference points with a fixed
 * factor.
 */
package gaia.cu1.tools.dmutils.spec.util;

public class DifferentialDispersionFunction {
  private double conversionFactor;
  private DifferentialDispersionFunction() {}
  protected DifferentialDispersionFunction(double f) {
    this.conversionFactor = f;
  }
  public double getConversionFactor() {
    return this.conversionFactor;
  }

  public double[] apply(double[] startPos, double startRef, double endRef) {
    int nPos = startPos.length;
    double[] endPos = new double [nPos];
    for (int i=0; i<nPos; ++i) {
      // With factor 0.98, startRef 10, startPos 20 and endRef 5, the result is 5 + 0.98 * 10 =
      // 14.8, and startRef itself maps to endRef.
      endPos[i] = endRef + conversionFactor * (startPos[i] - startRef);
    }
    return endPos;
  }
}
