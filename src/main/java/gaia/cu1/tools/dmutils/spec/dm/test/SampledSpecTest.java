/*
 * Checks that a SampledSpec returns the flux and flux-error arrays it was built with.
 */
package gaia.cu1.tools.dmutils.spec.dm.test;

import gaia.cu1.tools.dmutils.spec.dm.SampledSpec;

import java.util.Random;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test class for the DM.
 *
 */

public class SampledSpecTest {

    @Test
    public void testSampledSpec() {
        Random rg = new Random(2000L);
        // The size is 0 to 99, so the arrays may be empty, and the loop leaves index 0 at 0.0.
        int n = rg.nextInt(100);
        double []f = new double[n];
        double []e = new double[n];
        for (int i=1; i<n; ++i) {
            f[i] = rg.nextDouble();
            e[i] = rg.nextDouble();
        }
        SampledSpec s = new SampledSpec(f, e);
        // For arrays, assertEquals compares object identity, so the getters must return the same
        // instances.
        Assert.assertEquals(f, s.getFlux());
        Assert.assertEquals(e, s.getFluxError());
    }
}
