/*
 * Checks both EquallySpacedInPseudoWavelength constructors with 50 samples over 0 to 30. The
 * sample count must be kept, and the first and last indices must land on the range ends.
 */
package gaia.cu1.tools.dmutils.spec.sampling.test;

import gaia.cu1.tools.dmutils.spec.sampling.EquallySpacedInPseudoWavelength;
import gaia.cu1.tools.dmutils.spec.sampling.SamplingScheme;

import org.apache.commons.lang.math.DoubleRange;
import org.junit.Assert;
import org.junit.Test;

/**
 * Test class for sampling scheme.
 *
 */
public class EquallySpacedInPseudoWavelengthTest  {

  double min = 0d;
  double max = 30d;
  int nSamples = 50;

  /**
   * Covers rounding in the division by nSamples - 1.
   */
  private final double TOL = 1.0e-10;

  @Test
  public void testEquallySpacedInPseudoWavelengthIntDoubleRange() {
    SamplingScheme s = new EquallySpacedInPseudoWavelength(nSamples, new DoubleRange(min, max));
    Assert.assertEquals(nSamples, s.getNumSamples());
    Assert.assertEquals(min, s.getPseudoWavelength(0), TOL);
    // Index 49 gives 0 + 49 * 30 / 49 = 30, and neighbouring samples lie 30/49, about 0.612,
    // apart.
    Assert.assertEquals(max, s.getPseudoWavelength(nSamples-1), TOL);
  }

  @Test
  public void testEquallySpacedInPseudoWavelengthIntDoubleDouble() {
    SamplingScheme s = new EquallySpacedInPseudoWavelength(nSamples, min, max);
    Assert.assertEquals(nSamples, s.getNumSamples());
    Assert.assertEquals(min, s.getPseudoWavelength(0), TOL);
    Assert.assertEquals(max, s.getPseudoWavelength(nSamples-1), TOL);
  }
}
