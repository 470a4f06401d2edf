/*
 * Holds a mock strip-number table. The obsStrips rows are sized from nObs, which must be declared
 * first, and start zero-filled.
 */
package gaia.cu1.tools.satellite.calibration.astro.test;

import gaia.cu1.params.BasicParam;

public class BaseMockElementary {
	
	public int nObs [] = { BasicParam.Satellite.SM.CCD_NUMBER_AL + BasicParam.Satellite.AF.CCD_NUMBER_AL[0], 1 };

	public int obsStrips [][] = { new int[nObs[0]] , new int[nObs[1]] };

	public BaseMockElementary() {
		
	}
	
}
