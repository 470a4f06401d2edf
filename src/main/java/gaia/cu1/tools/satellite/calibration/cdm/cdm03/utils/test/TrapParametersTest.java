/*
 * Tests TrapParameters, built from a list of TrapSpecies: rejection of an empty list, that the
 * per-species getter arrays follow the list's sorted order, and equals, hashCode and clone. Before
 * every test, setUp rebuilds four lists. traps holds three species, and trapsTwo holds the same
 * three in another order. trapsThree changes the first density from 5E9 to 2E9, and trapsFour is
 * trapsThree with a fourth species added.
 */
package gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils.test;

import gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils.TrapParameters;
import gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils.TrapSpecies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class TrapParametersTest {

  /**
   * These lists are reassigned fresh in setUp before each test, so sorting traps in one test
   * cannot affect another.
   */
  List<TrapSpecies> traps;
  List<TrapSpecies> trapsTwo;
  List<TrapSpecies> trapsThree;
  List<TrapSpecies> trapsFour;

  /**
   * Absolute tolerance used when comparing getter array entries with species values.
   */
  private static final double TOLERANCE = 1E-8;

  @Before
  public void setUp() throws Exception {
    traps = new ArrayList<TrapSpecies>();
    traps.add(new TrapSpecies(5E9, 5E-16, 1d));
    traps.add(new TrapSpecies(1E9, 5E-16, 10d));
    traps.add(new TrapSpecies(1E8, 5E-16, 5E-4));

    trapsTwo = new ArrayList<TrapSpecies>();
    trapsTwo.add(new TrapSpecies(1E9, 5E-16, 10d));
    trapsTwo.add(new TrapSpecies(1E8, 5E-16, 5E-4));
    trapsTwo.add(new TrapSpecies(5E9, 5E-16, 1d));

    trapsThree = new ArrayList<TrapSpecies>();
    trapsThree.add(new TrapSpecies(2E9, 5E-16, 1d));
    trapsThree.add(new TrapSpecies(1E9, 5E-16, 10d));
    trapsThree.add(new TrapSpecies(1E8, 5E-16, 5E-4));

    trapsFour = new ArrayList<TrapSpecies>();
    trapsFour.add(new TrapSpecies(2E9, 5E-16, 1d));
    trapsFour.add(new TrapSpecies(1E9, 5E-16, 10d));
    trapsFour.add(new TrapSpecies(1E8, 5E-16, 5E-4));
    trapsFour.add(new TrapSpecies(5E9, 5E-16, 1d));
  }

  @Test
  public void testTrapParametersConstructor() {

    // Empty array
    try {
      // An empty species list must be rejected.
      new TrapParameters(new ArrayList<TrapSpecies>());
      fail("IllegalArgumentException expected");
    }
    catch (IllegalArgumentException e) {}

    // Non empty array
    try {
      new TrapParameters(traps);
    }
    catch (IllegalArgumentException e) {
      fail("Unexpected IllegalArgumentException");
    }

    // Building again from the same list must still succeed, so constructing TrapParameters does
    // not leave the list unusable for later calls.
    try {
      new TrapParameters(traps);
    }
    catch (IllegalArgumentException e) {
      fail("Unexpected IllegalArgumentException");
    }
    try {
      new TrapParameters(traps);
    }
    catch (IllegalArgumentException e) {
      fail("Unexpected IllegalArgumentException");
    }

    // Check parameters got correctly assigned
    TrapParameters trapParams = new TrapParameters(traps);

    // The getter arrays are in decreasing release time, so index i matches the i-th species of
    // the sorted list.
    Collections.sort(traps);
    // The index check holds only if TrapSpecies' natural ordering matches the getters' order; for
    // release times 1, 10 and 5E-4, the decreasing order stated above is 10, 1, 5E-4.
    int index = 0;
    for (TrapSpecies trap : traps) {
      assertEquals(trap.getNumberDensity(), trapParams.getTrapNumberDensities()[index], TOLERANCE);
      assertEquals(trap.getCaptureCrossSection(),
          trapParams.getCaptureCrossSections()[index],
          TOLERANCE);
      assertEquals(trap.getReleaseTimeConstant(),
          trapParams.getReleaseTimeConstants()[index],
          TOLERANCE);

      ++index;
    }
  }

  @Test
  public void testEquals() {
    TrapParameters trapParsOne = new TrapParameters(traps);
    TrapParameters trapParsTwo = new TrapParameters(traps);
    TrapParameters trapParsThree = new TrapParameters(trapsTwo);
    // equal parameters
    assertTrue(trapParsOne.equals(trapParsTwo));
    assertTrue(trapParsOne.equals(trapParsThree)); // same species in a different order
    trapParsTwo = new TrapParameters(trapsTwo);
    trapParsThree = new TrapParameters(trapsThree);
    TrapParameters trapParsFour = new TrapParameters(trapsFour);
    // different parameters or numbers of trap species
    assertFalse(trapParsOne.equals(trapParsThree));
    // trapsFour holds four species against three, so a different species count must make the
    // objects unequal.
    assertFalse(trapParsOne.equals(trapParsFour));
    trapParsTwo = new TrapParameters(traps);
    assertTrue(trapParsOne.equals(trapParsTwo));
  }

  @Test
  public void testHashCode() {
    TrapParameters trapParsOne = new TrapParameters(traps);
    TrapParameters trapParsTwo = new TrapParameters(traps);
    assertTrue(trapParsOne.hashCode() == trapParsTwo.hashCode());
    // test for different parameters
    trapParsTwo = new TrapParameters(trapsThree);
    // hashCode must reflect the single changed density (5E9 to 2E9).
    assertFalse(trapParsOne.hashCode() == trapParsTwo.hashCode());
    TrapParameters trapParsThree = new TrapParameters(trapsThree);
    assertFalse(trapParsOne.hashCode() == trapParsThree.hashCode());
  }

  @Test
  public void testClone() {
    TrapParameters trapParsOne = new TrapParameters(traps);
    // The clone must be a distinct object that still matches in hashCode and equals.
    TrapParameters trapParsTwo = trapParsOne.clone();
    assertFalse(trapParsTwo == trapParsOne);
    assertTrue(trapParsTwo.hashCode() == trapParsOne.hashCode());
    assertTrue(trapParsTwo.equals(trapParsOne));
  }
}
