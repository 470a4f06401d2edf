/*
 * Tests the TrapSpecies constructor, which takes number density, capture cross-section and release
 * time constant as the case headings name them, and must reject zero or negative values for each.
 * Also covers equals, hashCode and clone. The triple 5E9, 5E-16, 1 is the reference object, and
 * trapThree differs from it only in cross-section.
 */
package gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils.test;

import gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils.TrapSpecies;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

public class TrapSpeciesTest {

  @Before
  public void setUp() throws Exception {}

  @Test
  public void testTrapSpeciesConstructor() {

    // Valid parameters
    try {
      new TrapSpecies(1E9, 5E-16, 1d);
    }
    catch (IllegalArgumentException e) {
      fail("Unexpected IllegalArgumentException.");
    }

    // numberDensity <= 0
    try {
      // Zero density is rejected, so the bound is strict, not only a check against negatives.
      new TrapSpecies(0d, 5E-16, 1d);
      fail("IllegalArgumentException expected.");
    }
    catch (IllegalArgumentException e) {}

    // captureCrossSection <= 0
    try {
      new TrapSpecies(1E9, -5E-16, 1d);
      fail("IllegalArgumentException expected.");
    }
    catch (IllegalArgumentException e) {}

    // releaseTimeConstant <= 0
    try {
      // Both zero and a negative release time constant are covered, confirming the strict positive
      // bound.
      new TrapSpecies(1E9, 5E-16, 0d);
      fail("IllegalArgumentException expected.");
    }
    catch (IllegalArgumentException e) {}
    try {
      new TrapSpecies(1E9, 5E-16, -1d);
      fail("IllegalArgumentException expected.");
    }
    catch (IllegalArgumentException e) {}
  }

  @Test
  public void testEquals() {
    TrapSpecies trapOne = new TrapSpecies(5E9, 5E-16, 1d);
    TrapSpecies trapTwo = new TrapSpecies(5E9, 5E-16, 1d);
    // Differs from trapOne only in cross-section, by 1E-17 (5E-16 against 4.9E-16).
    TrapSpecies trapThree = new TrapSpecies(5E9, 4.9E-16, 1d);

    assertTrue(trapOne.equals(trapTwo));
    // equals must tell apart cross-sections only 1E-17 apart.
    assertFalse(trapOne.equals(trapThree));
  }

  @Test
  public void testHashCode() {
    TrapSpecies trapOne = new TrapSpecies(5E9, 5E-16, 1d);
    TrapSpecies trapTwo = new TrapSpecies(5E9, 5E-16, 1d);
    TrapSpecies trapThree = new TrapSpecies(5E9, 4.9E-16, 1d);

    assertTrue(trapOne.hashCode() == trapTwo.hashCode());
    // hashCode must also give different values for that small cross-section difference.
    assertFalse(trapOne.hashCode() == trapThree.hashCode());
  }

  @Test
  public void testClone() {
    TrapSpecies trapOne = new TrapSpecies(5E9, 5E-16, 1d);
    TrapSpecies trapTwo = trapOne.clone();
    // clone() must return a new object that still compares equal.
    assertFalse(trapTwo == trapOne);
    assertTrue(trapTwo.hashCode() == trapOne.hashCode());
    assertTrue(trapTwo.equals(trapOne));
  }
}
