/*
 * Tests the TrapFillingParameters builder's checks on its five values (dob, charge injection
 * duration, level and period, and time since charge injection), along with clone, equals and
 * hashCode. Each negative case copies the valid set, then makes one value negative or omits it,
 * and expects build() to throw IllegalArgumentException. A build that wrongly succeeds reaches
 * fail(), whose AssertionError passes through the IllegalArgumentException catch and fails the
 * test.
 */
package gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils.test;

import gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils.TrapFillingParameters;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

public class TrapFillingParametersTest {

  /**
   * Empty fixture; each case constructs its own builder.
   */
  @Before
  public void setUp() throws Exception {}

  @Test
  public void testBuilder() {

    // Valid parameters
    try {
      // Valid baseline: dob 1, duration 4, level 2E4, period 1000, time since injection 500; each
      // negative case below differs from it in one value.
      new TrapFillingParameters.Builder().dob(1d)
          .chargeInjectionDuration(4)
          .chargeInjectionLevel(2E4)
          .chargeInjectionPeriod(1000)
          .timeSinceChargeInjection(500)
          .build();
    }
    catch (IllegalArgumentException e) {
      fail("Unexpected IllegalArgumentException.");
    }

    // No parameters
    try {
      // An empty builder must be rejected at build().
      new TrapFillingParameters.Builder().build();
      fail("IllegalArgumentException expected.");
    }
    catch (IllegalArgumentException e) {}

    // dob < 0
    try {
      // Only the sign of dob changes; the cases that follow each flip the sign of one other value
      // the same way.
      new TrapFillingParameters.Builder().dob(-1d)
          .chargeInjectionDuration(4)
          .chargeInjectionLevel(2E4)
          .chargeInjectionPeriod(1000)
          .timeSinceChargeInjection(500)
          .build();
      fail("IllegalArgumentException expected.");
    }
    catch (IllegalArgumentException e) {}

    // chargeInjectionDuration < 0
    try {
      // A negative duration must be rejected, even though the argument is written as a plain
      // integer.
      new TrapFillingParameters.Builder().dob(1d)
          .chargeInjectionDuration(-4)
          .chargeInjectionLevel(2E4)
          .chargeInjectionPeriod(1000)
          .timeSinceChargeInjection(500)
          .build();
      fail("IllegalArgumentException expected.");
    }
    catch (IllegalArgumentException e) {}

    // chargeInjectionLevel < 0
    try {
      // A negative injection level (-2E4) must fail.
      new TrapFillingParameters.Builder().dob(1d)
          .chargeInjectionDuration(4)
          .chargeInjectionLevel(-2E4)
          .chargeInjectionPeriod(1000)
          .timeSinceChargeInjection(500)
          .build();
      fail("IllegalArgumentException expected.");
    }
    catch (IllegalArgumentException e) {}

    // chargeInjectionPeriod < 0
    try {
      // A negative period must fail; the clone test below shows that zero is still accepted.
      new TrapFillingParameters.Builder().dob(1d)
          .chargeInjectionDuration(4)
          .chargeInjectionLevel(2E4)
          .chargeInjectionPeriod(-1000)
          .timeSinceChargeInjection(500)
          .build();
      fail("IllegalArgumentException expected.");
    }
    catch (IllegalArgumentException e) {}

    // timeSinceChargeInjection < 0
    try {
      // A negative time since charge injection must fail.
      new TrapFillingParameters.Builder().dob(1d)
          .chargeInjectionDuration(4)
          .chargeInjectionLevel(2E4)
          .chargeInjectionPeriod(1000)
          .timeSinceChargeInjection(-500)
          .build();
      fail("IllegalArgumentException expected.");
    }
    catch (IllegalArgumentException e) {}

    // Missing parameter
    try {
      // Only dob is left out, and the other four values match the baseline, so the rejection can
      // only come from the missing dob.
      new TrapFillingParameters.Builder().chargeInjectionDuration(4)
          .chargeInjectionLevel(2E4)
          .chargeInjectionPeriod(1000)
          .timeSinceChargeInjection(500)
          .build();
      fail("IllegalArgumentException expected.");
    }
    catch (IllegalArgumentException e) {}

  }

  @Test
  public void testClone() {
    // Period 0 is used here and build() must succeed, so zero is allowed for the period even
    // though a negative period is rejected above.
    TrapFillingParameters trapFillingParsOne =
        new TrapFillingParameters.Builder().dob(1d)
            .chargeInjectionDuration(2)
            .chargeInjectionLevel(1d)
            .timeSinceChargeInjection(1)
            .chargeInjectionPeriod(0)
            .build();
    TrapFillingParameters trapFillingParsTwo = trapFillingParsOne.clone();
    assertFalse(trapFillingParsTwo == trapFillingParsOne);
    assertTrue(trapFillingParsTwo.hashCode() == trapFillingParsOne.hashCode());
    assertTrue(trapFillingParsTwo.equals(trapFillingParsOne));

    // Differs from trapFillingParsOne only in its period, 1 instead of 0.
    TrapFillingParameters trapFillingParsThree =
        new TrapFillingParameters.Builder().dob(1d)
            .chargeInjectionDuration(2)
            .chargeInjectionLevel(1d)
            .timeSinceChargeInjection(1)
            .chargeInjectionPeriod(1)
            .build();
    assertFalse(trapFillingParsThree == trapFillingParsOne);
    // hashCode must include the charge injection period, since it is the only value that differs.
    assertFalse(trapFillingParsThree.hashCode() == trapFillingParsOne.hashCode());
    // equals must also compare the period.
    assertFalse(trapFillingParsThree.equals(trapFillingParsOne));
  }

}
