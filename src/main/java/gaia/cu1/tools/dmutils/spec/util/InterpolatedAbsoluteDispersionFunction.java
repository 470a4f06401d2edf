/*
 * Shifts a relative dispersion function along scan so that a reference wavelength falls at a given
 * absolute position, using one offset for both directions.
 */
package gaia.cu1.tools.dmutils.spec.util;

public class InterpolatedAbsoluteDispersionFunction {

  private final InterpolatedRelativeDispersionFunction relativeDf;
  private final double refPos;

  public InterpolatedAbsoluteDispersionFunction(
      InterpolatedRelativeDispersionFunction relativeDf,
      double refPos,
      double refWav) {

    this.relativeDf = relativeDf;
    // offset between absolute and relative AL positions
    this.refPos = refPos - relativeDf.getAlPosition(refWav);
  }

  public double getWavelength(double alPos) {
    return this.relativeDf.getWavelength(alPos - this.refPos);
  }

  public double getAlPosition(double wavelength) {
    return this.relativeDf.getAlPosition(wavelength) + this.refPos;
  }
}
