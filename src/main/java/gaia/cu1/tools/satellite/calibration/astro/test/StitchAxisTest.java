/*
 * Checks that StitchAxis maps every AC pixel position mu across one CCD to a stitch block index
 * from 0 to 8. AstroObsMu wraps no elementary and supplies only mu. The test steps mu one pixel at
 * a time from the light-sensitive zero point up to the last column.
 */
package gaia.cu1.tools.satellite.calibration.astro.test;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.hypercube.StitchAxis;

import org.junit.Assert;
import org.junit.Test;

public class StitchAxisTest {

    public class AstroObsMu extends AstroObservationProxy {

        private double mu;
        
        public AstroObsMu(double mu) {
            super(null);
            this.mu = mu;
        }
        
        @Override
        public double getMu() {
            return mu;
        }
        
    }
    
    
    @Test
    public void testGetCoordinate() throws GaiaException {

        double muMin = BasicParam.Satellite.CCD_LIGHTSENSITIVEAREA_AC_ZEROPOINT;
        // The last column sits CCD_NUMBEROFCOLUMNS - 1 pixels after the zero point, so the loop
        // visits each column once.
        double muMax = muMin + (BasicParam.Satellite.CCD_NUMBEROFCOLUMNS - 1);
        int stitchIdxMin = 0;
        int stitchIdxMax = 8;
        
        double mu = muMin;
        
        StitchAxis sa = new StitchAxis();
        // The axis is built with the default constructor, and its range and step are set before
        // the first getCoordinate call.
        sa.setMinVal(0);
        sa.setMaxVal(8);
        sa.setDelta(1);

        while(mu <= muMax) {
            AstroObsMu ao = new AstroObsMu(mu);
            int blockIdx = sa.getCoordinate(ao);
            // Every position must land in one of the nine blocks, 0 to 8.
            Assert.assertTrue( blockIdx >= 0 && blockIdx <= 8);
            mu += 1.;
        }

    }

}
