/*
 * Tests WindowParameters, built from two integers read back through getAlTransitLength and
 * getAcPositionOfWindow. Covers the constructor's range checks, the two getters, and clone, equals
 * and hashCode. Zero is accepted for both arguments, while a negative value in either one is
 * rejected.
 */
package gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils.test;

import gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils.WindowParameters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

public class WindowParametersTest {

  private static final double TOLERANCE = 1E-8;

  @Before
  public void setUp() throws Exception {}

  @Test
  public void testEquals() {

    // Valid parameters
    WindowParameters windowParams = new WindowParameters(100, 10);
    // The integer arguments 100 and 10 come back from the getters as doubles, compared within
    // 1E-8.
    assertEquals(windowParams.getAlTransitLength(), 100d, TOLERANCE);
    assertEquals(windowParams.getAcPositionOfWindow(), 10d, TOLERANCE);

    try {
      // Zero for both values must be accepted, so the lower bound is inclusive here.
      new WindowParameters(0, 0);
    }
    catch (IllegalArgumentException e) {
      fail("Unexpected IllegalArgumentException.");
    }

    // alTransit < 0
    try {
      new WindowParameters(-1, 0);
      fail("IllegalArgumentException expected.");
    }
    catch (IllegalArgumentException e) {}

    // acPosition < 0
    try {
      new WindowParameters(1, -1);
      fail("IllegalArgumentException expected.");
    }
    catch (IllegalArgumentException e) {}

    // alTransit and acPosition < 0
    try {
      // Both values negative at once must still fail with a single IllegalArgumentException.
      new WindowParameters(-1, -1);
      fail("IllegalArgumentException expected.");
    }
    catch (IllegalArgumentException e) {}
  }

  @Test
  public void testClone() {
    WindowParameters windowParsOne = new WindowParameters(1, 0);
    WindowParameters windowParsTwo = windowParsOne.clone();
    assertFalse(windowParsTwo == windowParsOne);
    assertTrue(windowParsTwo.hashCode() == windowParsOne.hashCode());
    assertTrue(windowParsTwo.equals(windowParsOne));

    // Differs from windowParsOne only in the second argument, 1 instead of 0.
    WindowParameters windowParsThree = new WindowParameters(1, 1);
    assertFalse(windowParsThree == windowParsOne);
    // hashCode and equals must both take that second value into account.
    assertFalse(windowParsThree.hashCode() == windowParsOne.hashCode());
    assertFalse(windowParsThree.equals(windowParsOne));
  }

}
