package gaia.cu1.tools.dmutils.spec.sampling;

import org.apache.commons.lang.math.DoubleRange;

/**
 * The sampling of specific internal coordinates is performed equally
 * spaced along a defined range. The description of these coordinates
 * requires the following settings:
 * <ul>
 * <li>Range of internal coordinate (minimum and maximum value)</li>
 * <li>Total number of samples</li>
 * </ul>
 *
 */
public class EquallySpacedInPseudoWavelength implements SamplingScheme {

  private final int nSamples;
  private final DoubleRange range;

  public EquallySpacedInPseudoWavelength(int nSamples, DoubleRange range) {
    this.nSamples = nSamples;
    this.range = range;
  }

  public EquallySpacedInPseudoWavelength(int nSamples, double min, double max) {
    this.nSamples = nSamples;
    this.range = new DoubleRange(min,max);
  }

  @Override
  public double getPseudoWavelength(int idx) {
    // First sample is min and sample nSamples-1 is max; needs nSamples of at least 2, since the
    // step divides by nSamples-1. E.g. 0..30 with 50 samples gives a step of 30/49, about 0.612.
    return this.range.getMinimumDouble() + idx * (this.range.getMaximumDouble() -  this.range.getMinimumDouble())/(this.nSamples-1);
  }

  @Override
  public int getNumSamples() {
    return this.nSamples;
  }
}
