/*
 * Exercises the size contract of SampledSpecWavelengthScaleBuilder. Building after too few appends
 * must throw a RuntimeException, and appending past the initial size must throw
 * ArrayIndexOutOfBoundsException. Exactly n appends must build a scale holding the appended values
 * in order.
 */
package gaia.cu1.tools.dmutils.spec.dm.test;

import gaia.cu1.tools.dmutils.spec.dm.SampledSpecWavelengthScale;
import gaia.cu1.tools.dmutils.spec.dm.SampledSpecWavelengthScaleBuilder;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.Assert;
import org.junit.Test;

public class SampledSpecWavelengthScaleBuilderTest extends GaiaJunit4TestCase {

  private final static double TOL = 1.0e-10;

  @Test
  public void testBuilderWithWrongNumberOfEntries() {

    int n=10;
    SampledSpecWavelengthScaleBuilder builder = new SampledSpecWavelengthScaleBuilder(n);

    // append fewer values than the initial size
    for (int i = 0; i < n-1; ++i) {
      builder.append(i);
    }

    // building should throw exception
    try {
      builder.build();
      // Assert.fail throws an AssertionError, which is not a RuntimeException, so it escapes the
      // catch below and fails the test.
      Assert.fail("build() should throw when fewer values than the initial size were appended");
    }
    catch (RuntimeException e) {
      Assert.assertTrue(true);
    }
  }

  @Test
  public void testBuilderWithTooManyEntries() {

    int n=10;
    SampledSpecWavelengthScaleBuilder builder = new SampledSpecWavelengthScaleBuilder(n);

    // append more values than the initial size
    for (int i=0; i<n+1; ++i) {
      try {
        builder.append(i);
        // Appends for i = 0 to 9 must succeed, and if the eleventh append at i = 10 does not
        // throw, this assertion fails.
        Assert.assertTrue("append beyond the initial size should throw", i < n);
      } catch (ArrayIndexOutOfBoundsException e) {
        // new value should throw exception
        Assert.assertTrue(i>=n);
      }
    }
  }

  @Test
  public void testBuild() {

    int n=10;
    SampledSpecWavelengthScaleBuilder builder = new SampledSpecWavelengthScaleBuilder(n);

    // append values
    for (int i = 0; i < n; ++i) {
      builder.append(i);
    }

    // values should match
    SampledSpecWavelengthScale s = builder.build();
    Assert.assertEquals(n, s.get().length);
    for (int i = 0; i < n; ++i) {
      // The values 0 to 9 were appended as ints and must come back unchanged as doubles.
      Assert.assertEquals(i, s.get()[i], TOL);
    }
  }
}
