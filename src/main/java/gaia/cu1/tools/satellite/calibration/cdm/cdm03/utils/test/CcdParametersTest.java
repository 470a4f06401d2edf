/*
 * Exercises the CcdParameters builder and its clone, equals and hashCode with JUnit 4. testBuilder
 * starts from nine setter calls, each given 1, that must build, then leaves out or changes values
 * one case at a time and expects build() to throw IllegalArgumentException. testClone checks that
 * a clone is a distinct object that still compares equal, and that changing a single value breaks
 * both equality and the hash match. Every case creates its own Builder, so no state carries from
 * one case to the next.
 */
package gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils.test;

import gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils.CcdParameters;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

public class CcdParametersTest {

  /**
   * Empty fixture; each case below builds its own objects, so nothing needs resetting between
   * tests.
   */
  @Before
  public void setUp() throws Exception {}

  @Test
  public void testBuilder() {

    // Valid parameters
    try {
      // Baseline chain with all nine values set to 1, both betas included, which must build
      // without error; each negative case below is a variation on this chain.
      new CcdParameters.Builder().imageAreaFwc(1d)
          .serialRegisterFwc(1d)
          .parallelTransferPeriod(1d)
          .serialTransferPeriod(1d)
          .imageAreaConfinementVolume(1d)
          .serialRegisterConfinementVolume(1d)
          .electronThermalVelocity(1d)
          .imageAreaBeta(1d)
          .serialRegisterBeta(1d)
          .build();
    }
    catch (IllegalArgumentException e) {
      // Only IllegalArgumentException is caught here; any other runtime exception thrown by
      // build() still propagates and fails the test.
      fail("Unexpected IllegalArgumentException.");
    }

    // No parameters
    try {
      // A Builder with no setter called must be rejected, so required values are checked when
      // build() runs.
      new CcdParameters.Builder().build();
      // fail() throws AssertionError, which the IllegalArgumentException catch below does not
      // trap, so a build that returns normally fails the test instead of passing silently; each
      // negative case relies on this pattern.
      fail("IllegalArgumentException expected.");
    }
    catch (IllegalArgumentException e) {}

    // Missing parameter
    try {
      // This chain leaves electronThermalVelocity and both betas unset, while the six values it
      // does set match the baseline.
      new CcdParameters.Builder().imageAreaFwc(1d)
          .serialRegisterFwc(1d)
          .parallelTransferPeriod(1d)
          .serialTransferPeriod(1d)
          .imageAreaConfinementVolume(1d)
          .serialRegisterConfinementVolume(1d)
          .build();
      fail("IllegalArgumentException expected.");
    }
    catch (IllegalArgumentException e) {}

    // imageAreaFullWellCapacity <= 0
    try {
      // A small negative value (-1E-5) must also be rejected, not only large negatives; no betas
      // are set in this chain.
      new CcdParameters.Builder().imageAreaFwc(-1E-5)
          .serialRegisterFwc(1d)
          .parallelTransferPeriod(1d)
          .serialTransferPeriod(1d)
          .imageAreaConfinementVolume(1d)
          .serialRegisterConfinementVolume(1d)
          .electronThermalVelocity(1d)
          .build();
      fail("IllegalArgumentException expected.");
    }
    catch (IllegalArgumentException e) {}

    // serialRegisterFullWellCapacity <= 0
    try {
      // Zero, not only negatives, must be rejected for the serial register full well capacity, so
      // the bound is strict.
      new CcdParameters.Builder().imageAreaFwc(1d)
          .serialRegisterFwc(0d)
          .parallelTransferPeriod(1d)
          .serialTransferPeriod(1d)
          .imageAreaConfinementVolume(1d)
          .serialRegisterConfinementVolume(1d)
          .electronThermalVelocity(1d)
          .imageAreaBeta(0d)
          .serialRegisterBeta(0d)
          .build();
      fail("IllegalArgumentException expected.");
    }
    catch (IllegalArgumentException e) {}

    // parallelTransferTime <= 0
    try {
      // Only the parallel transfer period differs from the baseline's non-beta values here, and it
      // is negative.
      new CcdParameters.Builder().imageAreaFwc(1d)
          .serialRegisterFwc(1d)
          .parallelTransferPeriod(-1d)
          .serialTransferPeriod(1d)
          .imageAreaConfinementVolume(1d)
          .serialRegisterConfinementVolume(1d)
          .electronThermalVelocity(1d)
          .build();
      fail("IllegalArgumentException expected.");
    }
    catch (IllegalArgumentException e) {}

    // serialTransferTime <= 0
    try {
      // Mirror of the parallel case, with only the serial transfer period made negative.
      new CcdParameters.Builder().imageAreaFwc(1d)
          .serialRegisterFwc(1d)
          .parallelTransferPeriod(1d)
          .serialTransferPeriod(-1d)
          .imageAreaConfinementVolume(1d)
          .serialRegisterConfinementVolume(1d)
          .electronThermalVelocity(1d)
          .build();
      fail("IllegalArgumentException expected.");
    }
    catch (IllegalArgumentException e) {}

    // imageAreaConfinementVolume <= 0
    try {
      // Zero image area confinement volume must fail, matching the strict "<= 0" bound named in
      // the case heading.
      new CcdParameters.Builder().imageAreaFwc(1d)
          .serialRegisterFwc(1d)
          .parallelTransferPeriod(1d)
          .serialTransferPeriod(1d)
          .imageAreaConfinementVolume(0d)
          .serialRegisterConfinementVolume(1d)
          .electronThermalVelocity(1d)
          .build();
      fail("IllegalArgumentException expected.");
    }
    catch (IllegalArgumentException e) {}

    // serialRegisterConfinementVolume <= 0
    try {
      // A small negative value (-2E-2) for the serial register confinement volume must also fail.
      new CcdParameters.Builder().imageAreaFwc(1d)
          .serialRegisterFwc(1d)
          .parallelTransferPeriod(1d)
          .serialTransferPeriod(1d)
          .imageAreaConfinementVolume(1d)
          .serialRegisterConfinementVolume(-2E-2)
          .electronThermalVelocity(1d)
          .build();
      fail("IllegalArgumentException expected.");
    }
    catch (IllegalArgumentException e) {}

    // electronThermalSpeed <= 0
    try {
      // Zero electron thermal velocity is rejected, so this value must be strictly positive as
      // well.
      new CcdParameters.Builder().imageAreaFwc(1d)
          .serialRegisterFwc(1d)
          .parallelTransferPeriod(1d)
          .serialTransferPeriod(1d)
          .imageAreaConfinementVolume(1d)
          .serialRegisterConfinementVolume(1d)
          .electronThermalVelocity(0d)
          .build();
      fail("IllegalArgumentException expected.");
    }
    catch (IllegalArgumentException e) {}

    // imageAreaBeta < 0
    try {
      // A beta below 0 is rejected while the other beta holds 1, the value the baseline accepts.
      new CcdParameters.Builder().imageAreaFwc(1d)
          .serialRegisterFwc(1d)
          .parallelTransferPeriod(1d)
          .serialTransferPeriod(1d)
          .imageAreaConfinementVolume(1d)
          .serialRegisterConfinementVolume(1d)
          .electronThermalVelocity(1d)
          .imageAreaBeta(-1d)
          .serialRegisterBeta(1)
          .build();
      fail("IllegalArgumentException expected.");
    }
    catch (IllegalArgumentException e) {}

    // serialRegisterBeta > 1
    try {
      // 1.1 is rejected while the baseline's 1 is accepted, so the upper bound on beta includes 1.
      new CcdParameters.Builder().imageAreaFwc(1d)
          .serialRegisterFwc(1d)
          .parallelTransferPeriod(1d)
          .serialTransferPeriod(1d)
          .imageAreaConfinementVolume(1d)
          .serialRegisterConfinementVolume(1d)
          .electronThermalVelocity(1d)
          .imageAreaBeta(1d)
          .serialRegisterBeta(1.1)
          .build();
      fail("IllegalArgumentException expected.");
    }
    catch (IllegalArgumentException e) {}

    // imageAreaBeta is given but serialRegisterBeta is not
    try {
      // The betas go together: giving only imageAreaBeta, with all other values valid, must fail.
      new CcdParameters.Builder().imageAreaFwc(1d)
          .serialRegisterFwc(1d)
          .parallelTransferPeriod(1d)
          .serialTransferPeriod(1d)
          .imageAreaConfinementVolume(1d)
          .serialRegisterConfinementVolume(1d)
          .electronThermalVelocity(1d)
          .imageAreaBeta(1d)
          .build();
      fail("IllegalArgumentException expected.");
    }
    catch (IllegalArgumentException e) {}

    // serialRegisterBeta is given but imageAreaBeta is not
    try {
      // The mirror case: giving only serialRegisterBeta must fail too.
      new CcdParameters.Builder().imageAreaFwc(1d)
          .serialRegisterFwc(1d)
          .parallelTransferPeriod(1d)
          .serialTransferPeriod(1d)
          .imageAreaConfinementVolume(1d)
          .serialRegisterConfinementVolume(1d)
          .electronThermalVelocity(1d)
          .serialRegisterBeta(1d)
          .build();
      fail("IllegalArgumentException expected.");
    }
    catch (IllegalArgumentException e) {}
  }

  @Test
  public void testClone() {
    // Built from the baseline values, so clone() copies a fully populated object.
    CcdParameters ccdParsOne = new CcdParameters.Builder().imageAreaFwc(1d)
        .serialRegisterFwc(1d)
        .parallelTransferPeriod(1d)
        .serialTransferPeriod(1d)
        .imageAreaConfinementVolume(1d)
        .serialRegisterConfinementVolume(1d)
        .electronThermalVelocity(1d)
        .imageAreaBeta(1d)
        .serialRegisterBeta(1d)
        .build();
    CcdParameters ccdParsTwo = ccdParsOne.clone();
    // Reference comparison: clone() must return a new object, not this.
    assertFalse(ccdParsTwo == ccdParsOne);
    // Objects that are equal must have equal hash codes; this is checked alongside equals below.
    assertTrue(ccdParsTwo.hashCode() == ccdParsOne.hashCode());
    assertTrue(ccdParsTwo.equals(ccdParsOne));

    // Same as ccdParsOne except electronThermalVelocity is 10 instead of 1, so exactly one field
    // differs.
    CcdParameters ccdParsThree = new CcdParameters.Builder().imageAreaFwc(1d)
        .serialRegisterFwc(1d)
        .parallelTransferPeriod(1d)
        .serialTransferPeriod(1d)
        .imageAreaConfinementVolume(1d)
        .serialRegisterConfinementVolume(1d)
        .electronThermalVelocity(10d)
        .imageAreaBeta(1d)
        .serialRegisterBeta(1d)
        .build();

    // The hashCode contract does not demand unequal hashes, so this line requires hashCode to take
    // electronThermalVelocity into account and give different results for 1 and 10.
    assertFalse(ccdParsThree.hashCode() == ccdParsOne.hashCode());
    // equals must compare electronThermalVelocity.
    assertFalse(ccdParsThree.equals(ccdParsOne));
  }

}
