/*
 * Checks Spline's copy constructor on a spline fitted to the analytical Nsl37 attitude. The copy
 * must reproduce the span, degrees of freedom, dimension and order. Its boolean argument chooses
 * between sharing the coefficient array (true) and copying each coefficient block (false).
 */
package gaia.cu1.tools.satellite.attitude.fitting.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.fitting.Spline;
import gaia.cu1.tools.satellite.attitude.fitting.SplineFittedAttitude;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.Secs;

import org.junit.Test;

public class SplineTest {

    @Test
    public void testSpline() throws GaiaException {
        int splineOrderM = 4;
        Duration knotInterval = new Secs(15.0);
        int attSamplesPerKnotInt = 20;
        GaiaTime tBeg = new GaiaTime(TimeScale.TCB, 0L);
        GaiaTime tEnd = new GaiaTime(TimeScale.TCB, 86400000000000L);
        AttitudeDataServer<Attitude> att = new Nsl37();
        
        // Fits order-4 splines with 15 s knot intervals and 20 attitude samples per knot interval
        // over one day: 86400e9 ns on the TCB scale.
        Spline spline = new SplineFittedAttitude(att, tBeg, tEnd, splineOrderM, knotInterval, attSamplesPerKnotInt);  
        
        Spline splCopy1 = new Spline(spline, true);
        Spline splCopy2 = new Spline(spline, false);
        
        assertEquals("start time wrong!",spline.getStartTime().getElapsedNanoSecs(),splCopy1.getStartTime().getElapsedNanoSecs());
        assertEquals("end time wrong!",spline.getEndTime().getElapsedNanoSecs(),splCopy1.getEndTime().getElapsedNanoSecs());
        assertEquals("nDegsFreedomN wrong!",spline.getNDegsFreedomN(),splCopy1.getNDegsFreedomN());
        assertEquals("nquat wrong!",spline.getNDim(),splCopy1.getNDim());
        assertEquals("spline order wrong!",spline.getSplineOrderM(),splCopy1.getSplineOrderM());
        // Java arrays compare by identity under equals. The first assertion therefore requires the
        // true copy to hold the very array of the original, and the second requires the false copy
        // to hold a different one.
        assertTrue("References do not use the same coefficient array!",spline.getCoeff().equals(splCopy1.getCoeff()));
        assertFalse("References use the same coefficient array!", spline.getCoeff().equals(splCopy2.getCoeff()));
        
        for (int i=0; i < spline.getCoeff().length; i++) {
            // Each block of the false copy must not be equal under equals to the original's block.
            // Even so, the first getNDim components of the two blocks must agree within 1e-3.
            assertFalse("References to block point to the same block!",spline.getCoeff(i).equals(splCopy2.getCoeff(i)));
            for (int j=0; j < spline.getNDim(); j++)
                assertEquals("Block values are not the same!",spline.getCoeff(i).toArray()[j],splCopy2.getCoeff(i).toArray()[j], 1e-3);
        }
    }
    
    @Test
    public void testGetCoeffNew() {
        // TODO: Implement
    }
    
    @Test
    public void testValue() {
        // TODO: Implement
    }
}
