/*
 * Checks the CodeVProjection instances for each instrument against fixed corner and centre points,
 * in both directions. Each point is mapped from angles to focal plane coordinates and back from
 * coordinates to angles, so the forward and reverse tables must agree within the tolerances. The
 * SM-AF and RP tests pass FOV2, which exercises the non-FOV1 coefficients. The BP and RVS tests
 * pass FOV1, which exercises the FOV1 coefficients. Only one wavelength per instrument is tested.
 */
package gaia.cu1.tools.satellite.coordinate.test;

import gaia.cu1.tools.satellite.coordinate.CodeVProjection;
import gaia.cu1.tools.satellite.definitions.FOV;

import junit.framework.TestCase;

public class CodeVProjectionTest extends TestCase {

    /**
     * Absolute delta for the eta and zeta results, passed to assertEquals(String, double, double,
     * double).
     */
    private double toleranceAngle = 5e-7;
    /**
     * Absolute delta for the xFpa and yFpa results, much looser than the angle delta because the
     * coordinate values are far larger.
     */
    private double toleranceFpa = 3e-4;

    /**
     * The corner and the centre are each checked forward and in reverse, so a change to either
     * direction's table shows up as a mismatch here.
     */
    public void testProjectionSmAf() {
        double xFpaCorner = 210.94365356987416;
        double yFpaCorner = -431.9051061291323;
        double etaCorner = 0.7072005002351377;
        double zetaCorner = -0.28395775043575017;

        // With xFpa = 0, only terms whose x1 exponent is 0 contribute in the reverse checks,
        // because Math.pow(0, p) is 0 for positive p and 1 for p = 0.
        double xFpaCentre = 0;
        double yFpaCentre = -5.598769894266553;
        double etaCentre = 0.009167343691935984;
        double zetaCentre = 0.061398513023668486;

        // FOV2 is not FOV1, so evaluate uses the other-FOV coefficient column.
        assertEquals("SM-AF Corner xFpa mismatch", xFpaCorner,
                CodeVProjection.xFpaSmAf.evaluate(etaCorner, zetaCorner, FOV.FOV2), toleranceFpa);
        assertEquals("SM-AF Corner yFpa mismatch", yFpaCorner,
                CodeVProjection.yFpaSmAf.evaluate(etaCorner, zetaCorner, FOV.FOV2), toleranceFpa);
        assertEquals("SM-AF Corner eta mismatch", etaCorner,
                CodeVProjection.EtaSmAf.evaluate(xFpaCorner, yFpaCorner, FOV.FOV2), toleranceAngle);
        assertEquals("SM-AF Corner zeta mismatch", zetaCorner,
                CodeVProjection.ZetaSmAf.evaluate(xFpaCorner, yFpaCorner, FOV.FOV2), toleranceAngle);

        assertEquals("SM-AF Centre xFpa mismatch", xFpaCentre,
                CodeVProjection.xFpaSmAf.evaluate(etaCentre, zetaCentre, FOV.FOV2), toleranceFpa);
        assertEquals("SM-AF Centre yFpa mismatch", yFpaCentre,
                CodeVProjection.yFpaSmAf.evaluate(etaCentre, zetaCentre, FOV.FOV2), toleranceFpa);
        assertEquals("SM-AF Centre eta mismatch", etaCentre,
                CodeVProjection.EtaSmAf.evaluate(xFpaCentre, yFpaCentre, FOV.FOV2), toleranceAngle);
        assertEquals("SM-AF Centre zeta mismatch", zetaCentre,
                CodeVProjection.ZetaSmAf.evaluate(xFpaCentre, yFpaCentre, FOV.FOV2), toleranceAngle);
    }

    /**
     * Only the 440 nm BP instances are exercised, with FOV1, so evaluate uses the FOV1 coefficient
     * column.
     */
    public void testProjectionBp() {
        double xFpaCorner = -210.9435822;
        double yFpaCorner = -22.49505;
        double etaCorner = -0.2216591751273538;
        double zetaCorner = 0.2839541943540898;

        double xFpaCentre = 0;
        // A negative zero passes against a positive-zero result, since the delta comparison uses
        // the absolute difference.
        double yFpaCentre = -0.0;
        double etaCentre = -0.2578217369832377;
        double zetaCentre = -0.06139277459379065;

        assertEquals("BP Corner xFpa mismatch", xFpaCorner,
                CodeVProjection.xFpaBp440nm.evaluate(etaCorner, zetaCorner, FOV.FOV1), toleranceFpa);
        assertEquals("BP Corner yFpa mismatch", yFpaCorner,
                CodeVProjection.yFpaBp440nm.evaluate(etaCorner, zetaCorner, FOV.FOV1), toleranceFpa);
        assertEquals("BP Corner eta mismatch", etaCorner,
                CodeVProjection.EtaBp440nm.evaluate(xFpaCorner, yFpaCorner, FOV.FOV1),
                toleranceAngle);
        assertEquals("BP Corner zeta mismatch", zetaCorner,
                CodeVProjection.ZetaBp440nm.evaluate(xFpaCorner, yFpaCorner, FOV.FOV1),
                toleranceAngle);

        assertEquals("BP Centre xFpa mismatch", xFpaCentre,
                CodeVProjection.xFpaBp440nm.evaluate(etaCentre, zetaCentre, FOV.FOV1), toleranceFpa);
        assertEquals("BP Centre yFpa mismatch", yFpaCentre,
                CodeVProjection.yFpaBp440nm.evaluate(etaCentre, zetaCentre, FOV.FOV1), toleranceFpa);
        assertEquals("BP Centre eta mismatch", etaCentre,
                CodeVProjection.EtaBp440nm.evaluate(xFpaCentre, yFpaCentre, FOV.FOV1),
                toleranceAngle);
        assertEquals("BP Centre zeta mismatch", zetaCentre,
                CodeVProjection.ZetaBp440nm.evaluate(xFpaCentre, yFpaCentre, FOV.FOV1),
                toleranceAngle);
    }

    /**
     * Only the 1050 nm RP instances are exercised, with FOV2.
     */
    public void testProjectionRp() {
        // The corner coordinates are the BP corner with both signs flipped.
        double xFpaCorner = 210.9435822;
        double yFpaCorner = 22.49505;
        double etaCorner = -0.42313392184292997;
        double zetaCorner = -0.28791857983833025;

        double xFpaCentre = 0;
        double yFpaCentre = -0.0;
        double etaCentre = -0.38419197365839763;
        double zetaCentre = 0.061388583618849996;

        assertEquals("RP Corner xFpa mismatch", xFpaCorner,
                CodeVProjection.xFpaRp1050nm.evaluate(etaCorner, zetaCorner, FOV.FOV2),
                toleranceFpa);
        assertEquals("RP Corner yFpa mismatch", yFpaCorner,
                CodeVProjection.yFpaRp1050nm.evaluate(etaCorner, zetaCorner, FOV.FOV2),
                toleranceFpa);
        assertEquals("RP Corner eta mismatch", etaCorner,
                CodeVProjection.EtaRp1050nm.evaluate(xFpaCorner, yFpaCorner, FOV.FOV2),
                toleranceAngle);
        assertEquals("RP Corner zeta mismatch", zetaCorner,
                CodeVProjection.ZetaRp1050nm.evaluate(xFpaCorner, yFpaCorner, FOV.FOV2),
                toleranceAngle);

        assertEquals("RP Centre xFpa mismatch", xFpaCentre,
                CodeVProjection.xFpaRp1050nm.evaluate(etaCentre, zetaCentre, FOV.FOV2),
                toleranceFpa);
        assertEquals("RP Centre yFpa mismatch", yFpaCentre,
                CodeVProjection.yFpaRp1050nm.evaluate(etaCentre, zetaCentre, FOV.FOV2),
                toleranceFpa);
        assertEquals("RP Centre eta mismatch", etaCentre,
                CodeVProjection.EtaRp1050nm.evaluate(xFpaCentre, yFpaCentre, FOV.FOV2),
                toleranceAngle);
        assertEquals("RP Centre zeta mismatch", zetaCentre,
                CodeVProjection.ZetaRp1050nm.evaluate(xFpaCentre, yFpaCentre, FOV.FOV2),
                toleranceAngle);
    }

    /**
     * Only the 847 nm RVS instances are exercised, with FOV1.
     */
    public void testProjectionRvs() {
        double xFpaCorner = -120.2135472;
        double yFpaCorner = 71.884182;
        double etaCorner = -0.8834155501980249;
        double zetaCorner = -0.011398539971723359;

        double xFpaCentre = 0;
        double yFpaCentre = -0.0;
        double etaCentre = -0.7668307287275127;
        double zetaCentre = -0.20990018911966332;

        // The xFpa expected at this corner is -120.2135472, a smaller magnitude than the BP and RP
        // corners.
        assertEquals("RVS Corner xFpa mismatch", xFpaCorner,
                CodeVProjection.xFpaRvs847nm.evaluate(etaCorner, zetaCorner, FOV.FOV1),
                toleranceFpa);
        assertEquals("RVS Corner yFpa mismatch", yFpaCorner,
                CodeVProjection.yFpaRvs847nm.evaluate(etaCorner, zetaCorner, FOV.FOV1),
                toleranceFpa);
        assertEquals("RVS Corner eta mismatch", etaCorner,
                CodeVProjection.EtaRvs847nm.evaluate(xFpaCorner, yFpaCorner, FOV.FOV1),
                toleranceAngle);
        assertEquals("RVS Corner zeta mismatch", zetaCorner,
                CodeVProjection.ZetaRvs847nm.evaluate(xFpaCorner, yFpaCorner, FOV.FOV1),
                toleranceAngle);

        // The centre xFpa is expected to come back as 0 within toleranceFpa from the centre
        // angles.
        assertEquals("RVS Centre xFpa mismatch", xFpaCentre,
                CodeVProjection.xFpaRvs847nm.evaluate(etaCentre, zetaCentre, FOV.FOV1),
                toleranceFpa);
        assertEquals("RVS Centre yFpa mismatch", yFpaCentre,
                CodeVProjection.yFpaRvs847nm.evaluate(etaCentre, zetaCentre, FOV.FOV1),
                toleranceFpa);
        assertEquals("RVS Centre eta mismatch", etaCentre,
                CodeVProjection.EtaRvs847nm.evaluate(xFpaCentre, yFpaCentre, FOV.FOV1),
                toleranceAngle);
        // The reverse zeta check at the centre feeds xFpa = 0 and yFpa = -0.0 into the 847 nm
        // table.
        assertEquals("RVS Centre zeta mismatch", zetaCentre,
                CodeVProjection.ZetaRvs847nm.evaluate(xFpaCentre, yFpaCentre, FOV.FOV1),
                toleranceAngle);
    }
}
