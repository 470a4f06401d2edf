/*
 * Checks that the CDB data manager reports every CCD row's VPU as operational, stepping one day at
 * a time through Julian years 2012 to 2017. The first test queries single instants and the second
 * queries time ranges; each also checks the some-VPU-operational query. Each test gets the manager
 * from GaiaFactory and converts every t to OBMT through TimeFactory before querying.
 */
package gaia.cu1.tools.satellite.calibration.data.test;

import gaia.cu1.mdb.cdb.vpu.parameters.dm.VPUMODEDEFINITION;
import gaia.cu1.tools.satellite.calibration.data.CdbDataManager;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.Assert;
import org.junit.Test;

/**
 * Testing if a group's VPU mode is retrieved correctly from the CDB.
 */
public class VpuModeFromCdbTest extends GaiaJunit4TestCase {

	@Test
	public void testMode() throws Exception {
		CdbDataManager cdb = GaiaFactory.getCdbDataManager();
		
		// One day in Julian years is 1/365.25, about 0.00274, so each loop makes roughly 1826
		// passes.
		double deltaTime = new Days(1).asJulianYears();
		
		for (double t = 2012; t < 2017; t += deltaTime) { 
			// Check if all VPUs are operating
			for (CCD_ROW row : CCD_ROW.values()) {
				Assert.assertEquals("VPU OPERATIONAL MODE", cdb.getVpuMode(row, TimeFactory.newGaiaTimeFromJyTg(t).toObmt()), VPUMODEDEFINITION.OPERATIONAL);
			}
			
			Assert.assertTrue("Some VPU operational", cdb.someVpuInOperationalMode(TimeFactory.newGaiaTimeFromJyTg(t).toObmt()));
		}
	}
	
	@Test
	public void testModeRange() throws Exception {
		CdbDataManager cdb = GaiaFactory.getCdbDataManager();
		
		double deltaTime = new Days(1).asJulianYears();
		
		for (double t = 2012; t < 2017; t += deltaTime) { 
			// Check if all VPUs are operating
			long obmt = TimeFactory.newGaiaTimeFromJyTg(t).toObmt();
			// The range end lies two Julian years after t.
			long obmtPlus10 = TimeFactory.newGaiaTimeFromJyTg(t + 2).toObmt();
			
			for (CCD_ROW row : CCD_ROW.values()) {
				Assert.assertTrue(cdb.vpuInOperationalMode(row, obmt, obmtPlus10));
			}
			
			Assert.assertTrue("Some VPU operational", cdb.someVpuInOperationalMode(obmt, obmtPlus10));

		}
	}

}
