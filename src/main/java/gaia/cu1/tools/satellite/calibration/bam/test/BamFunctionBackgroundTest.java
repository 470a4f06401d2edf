package gaia.cu1.tools.satellite.calibration.bam.test;

import gaia.cu1.mdb.cdb.optics.dm.BamVariableNames;
import gaia.cu1.tools.satellite.calibration.bam.BamFunctionSingleWaist;
import gaia.cu1.tools.satellite.calibration.bam.BamImage;
import gaia.cu1.tools.satellite.calibration.bam.BamParameters;
import gaia.cu1.tools.satellite.calibration.bam.BamSimulation;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.apache.commons.math3.linear.MatrixUtils;
import org.junit.Assert;
import org.junit.Test;

/**
 * Testing whether the background gives expected derivatives and values for every pixel
 */
public class BamFunctionBackgroundTest extends GaiaJunit4TestCase  {

    /**
     * Testing whether the background calculated in the BamImage has the correct
     * value and derivatives for every pixel
     */
    @Test
    public void testBackground() throws Exception {
        // Tolerated difference
        double DELTA = 1e-8;
        
        // Parameters with and without background
        BamParameters parametersBack = new BamParameters();
        // Each function gets its own default-constructed parameters and simulation, so the two
        // images differ only by the background flag.
        BamParameters parametersNoBack = new BamParameters();
        BamSimulation simulationBack = new BamSimulation();
        BamSimulation simulationNoBack = new BamSimulation();
        
        // Functions for minimization
        BamFunctionSingleWaist functionBackground = new BamFunctionSingleWaist(
                parametersBack, simulationBack, true);
        // The last argument false builds the same function without background.
        BamFunctionSingleWaist functionNoBackground = new BamFunctionSingleWaist(
                parametersNoBack, simulationNoBack , false);
        
        // Get images
        double[] valuesBackground = functionBackground.value(simulationBack.getVariablesArray());
        double[] valuesNoBackground = functionNoBackground.value(simulationNoBack.getVariablesArray());
        
        // Get background and derivatives 
        double[] background = functionBackground.getBackgroundElectronsAndDerivatives(false, null);
        // Both Jacobians are evaluated at each simulation's default variables.
        double[][] jacobianBackground = functionBackground.jacobian().value(simulationBack.getVariablesArray());
        double[][] jacobianNoBackground = functionNoBackground.jacobian().value(simulationNoBack.getVariablesArray());
        
        // Background derivative with respect to the first peak
        double[] backgroundDerivativeElectronsPeak1 = functionNoBackground.getBackgroundElectronsAndDerivatives(true, BamVariableNames.ELECTRONS_PEAK_1);

        // Check that images with background are equal to image without background plus background 
        for (int i = 0; i < valuesBackground.length; i++) {
            
            // Background must be purely additive per sample, within an absolute tolerance of 1e-8.
            Assert.assertEquals("Wrong background for sample number " + i, 
                    valuesBackground[i], 
                    valuesNoBackground[i] + background[i],
                    DELTA);
        }
        
        
        // Test background itself in BamImage
        double[][] backgroundPacked = BamImage.arrayRepack(background, parametersBack.getxSamples());
        // Repacked into rows of xSamples values. Every row must equal the per-column background
        // from parameters, so the background may vary only with the column index j.
        for (int i = 0; i < backgroundPacked.length; i++) {
            for (int j = 0; j < backgroundPacked[i].length; j++) {
                Assert.assertEquals("Wrong background in BamStatus for sample " + j, 
                        backgroundPacked[i][j], 
                        parametersBack.getBackground()[j], 
                        DELTA);
            }
        }
        
        // Extract derivatives column for first peak
        double[] jacobianBackgroundElectronsPeak1 = MatrixUtils.createRealMatrix(jacobianBackground).getColumn(0);
        // Column 0 is taken as the ELECTRONS_PEAK_1 derivative, which relies on that variable
        // coming first in the variables array.
        double[] jacobianNoBackgroundElectronsPeak1 = MatrixUtils.createRealMatrix(jacobianNoBackground).getColumn(0);
        
        // Check that derivatives are correct
        for (int i = 0; i < jacobianBackgroundElectronsPeak1.length; i++) {
            
            // The background's own peak-1 derivative must add directly onto the derivative without
            // background.
            Assert.assertEquals("Wrong background for sample number " + i, 
                    jacobianBackgroundElectronsPeak1[i], 
                    jacobianNoBackgroundElectronsPeak1[i] + backgroundDerivativeElectronsPeak1[i],
                    DELTA);
            
        }
        
    }

}
