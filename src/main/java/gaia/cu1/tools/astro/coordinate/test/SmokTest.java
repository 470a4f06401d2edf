/*
 * Exercises Smok, built around a field centre at 200° and −80°. One test sets an epoch and six
 * source parameters and reads them back unchanged. The other applies a parameter correction with
 * addDiffParam and requires getDiffParam to recover it. The main method applies a correction with
 * factor 1.0 and then −1.0 and prints all three parameter sets for inspection.
 */
package gaia.cu1.tools.astro.coordinate.test;

import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.astro.AstroParam;
import gaia.cu1.tools.astro.coordinate.Smok;
import gaia.cu1.tools.time.GaiaTime;

import org.junit.Assert;
import org.junit.Test;

public class SmokTest {

	@Test
	public void testSetParam() {
        // Mixed tolerance scaled by (1 + |value|): for muR = 4000 it allows 4001e-15, about 4e-12,
        // while values near zero still get 1e-15.
        double EPS = 1e-15;

		// Construct
		double alphaC = 200.0 * BasicParam.Nature.DEGREE_RADIAN;	// centre of the observed area
		double deltaC = -80.0 * BasicParam.Nature.DEGREE_RADIAN;
		Smok smok = new Smok(alphaC, deltaC);
		GaiaTime tEpoch = new GaiaTime(TimeScale.TCB, 2015.0);

		// Set parameters
		double alpha = alphaC+0.01;
		double delta = deltaC-0.01;
		double varPi = 1000.0;
		double muA = 2000.0;
		double muD = -3000.0;
		double muR = 4000.0;

		// Implement
		smok.setEpoch(tEpoch);
		smok.setSrcParam(alpha, delta, varPi, muA, muD, muR);
		GaiaTime te = smok.getEpoch();
		double[] param = smok.getSrcParam();

		// Test
		Assert.assertTrue(te.getElapsedDurationSince(tEpoch).asNanoSecs() == 0);
		// The returned array is indexed by the AstroParam constants rather than by argument
		// position.
		Assert.assertEquals(alpha, param[AstroParam.ALPHA_IDX], (1.0+Math.abs(alpha))*EPS);
		Assert.assertEquals(delta, param[AstroParam.DELTA_IDX], (1.0+Math.abs(delta))*EPS);
		Assert.assertEquals(varPi, param[AstroParam.VARPI_IDX], (1.0+Math.abs(varPi))*EPS);
		Assert.assertEquals(muA, param[AstroParam.MUALPHASTAR_IDX], (1.0+Math.abs(muA))*EPS);
		Assert.assertEquals(muD, param[AstroParam.MUDELTA_IDX], (1.0+Math.abs(muD))*EPS);
		Assert.assertEquals(muR, param[AstroParam.MUR_IDX], (1.0+Math.abs(muR))*EPS);

	}

	@Test
	public void testAddDiffParam() {
		double EPS = 1e-7;

        // Construct
		double alphaC = 200.0 * BasicParam.Nature.DEGREE_RADIAN;	// centre of the observed area
		double deltaC = -80.0 * BasicParam.Nature.DEGREE_RADIAN;
		Smok smok = new Smok(alphaC, deltaC);
		GaiaTime tEpoch = new GaiaTime(TimeScale.TCB, 2015.0);

		// Set parameters
		double[] param = {alphaC + 0.1, deltaC + 0.1, 1000., 2000., -3000., 4000.};
        // Corrections for the six parameters, in the same order as param; getDiffParam must return
        // each of them to within 1e-7.
        double[] dparam = {10000.0, -5000.0, 6000.0, -7000.0, 1000.0, 8000.0};

		// Implement
		smok.setEpoch(tEpoch);
		smok.setSrcParam(param);
		smok.addDiffParam(dparam);

        double[] param2 = smok.getSrcParam();

        // Resets epoch and parameters to the starting values, so getDiffParam compares param2
        // against the same state that addDiffParam started from.
        smok.setEpoch(tEpoch);
        smok.setSrcParam(param);
		double[] diffParam = smok.getDiffParam(param2);

        // The printed lines show the original, corrected and recovered-difference values side by
        // side; the assertions below do not use them.
        System.out.println(param[0] + " " + param[1] + " " + param[2] + " " + param[3] + " " + param[4] + " " + param[5]);
        System.out.println(param2[0] + " " + param2[1] + " " + param2[2] + " " + param2[3] + " " + param2[4] + " " + param2[5]);
        System.out.println(diffParam[0] + " " + diffParam[1] + " " + diffParam[2] + " " + diffParam[3] + " " + diffParam[4] + " " + diffParam[5]);

		// Test
		for (int i=0; i< diffParam.length; i++) {
		    Assert.assertEquals("i = "+i, dparam[i], diffParam[i], EPS);
        }
	}

	public static void main(String[] args) {
	    double[] param0 = {0.5, 1.0, -1000.0, 500.0, -200.0, 600.0};
	    double[] dParam = {1000.0, 1000.0, 1100.0, -100.0, 500.0, -5000.0};

        Smok smok = new Smok(0.47, 1.01);

        smok.setSrcParam(param0);

        System.out.println("\noriginal src parameters:");
        for (int i=0; i<param0.length; i++) System.out.println("param0["+i+"] = "+param0[i]);

        // The same correction is applied with factor 1.0 here and −1.0 below, and param2 is
        // printed for comparison with param0.
        smok.addDiffParam(dParam, 1.0);
        double[] param1 = smok.getSrcParam();
        System.out.println("\nsrc parameters after correction:");
        for (int i=0; i<param1.length; i++) System.out.println("param1["+i+"] = "+param1[i]);

        smok.addDiffParam(dParam, -1.0);
        double[] param2 = smok.getSrcParam();
        System.out.println("\nsrc parameters after back-correction:");
        for (int i=0; i<param1.length; i++) System.out.println("param2["+i+"] = "+param2[i]);

    }
}
