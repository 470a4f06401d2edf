/*
 * Combined server for tests. It loads data as the parent does, then overwrites each calibration's
 * raw AC values with uniform random numbers in [0, 10) and its AL values with numbers in [0, 100),
 * so the values differ between runs.
 */
package gaia.cu1.tools.satellite.calibration.astro.test;

import gaia.cu1.mdb.cu1.dm.AstroCalibration;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.impl.CombinedGenericAstroCalDataServer;

public class MockCombinedGenericAstroCalDataServer extends
		CombinedGenericAstroCalDataServer {

	public MockCombinedGenericAstroCalDataServer() throws GaiaException {
		super();
	}

	@Override
	protected void loadData() throws GaiaException {
		super.loadData();
		for (AstroCalibration cal : lst)
		{
			double ac[] = cal.getRawDataAc();
			for (int j=0; j<ac.length; j++)
			{
				ac[j] = Math.random() * 10;
			}
			cal.setRawDataAc(ac);
			double al[] = cal.getRawDataAl();
			for (int j=0; j<al.length; j++)
			{
				al[j] = Math.random() * 100;
			}
			cal.setRawDataAl(al);
			
		}
		
	}

}
