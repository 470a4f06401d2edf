/*
 * Loads parameter info records from a test data folder and checks that two mnemonics each have
 * three records. It passes both lists as one group to HkParameterInfoHandler, then checks
 * findIndex against expected results for a table of parameter id and solution id pairs. Logging
 * and properties are set up once before the test.
 */
package gaia.cu1.tools.satellite.hk.utils.test;

import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterInfo;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.hk.utils.HkParameterInfoHandler;
import gaia.cu1.tools.satellite.hk.utils.HkParameterInfoLoader;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.BasicConfigurator;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HkParameterInfoHandlerTest {
	private static final Logger logger = LoggerFactory.getLogger(HkParameterInfoHandlerTest.class);
	
	private static String HKPARAMINFO_FOLDER="data/hkdata/hkinfo";

	/**
	 * Runs once before the test: sets up basic log4j console output, then loads the default
	 * properties followed by hk.test.properties.
	 */
	@BeforeClass
	public static void setupBeforeClass() {
		BasicConfigurator.configure();
		PropertyLoader.load();
		PropertyLoader.load("hk.test.properties");
	}


	@Test
	public void test() throws GaiaException{

		//Create and Load Hk infos
		HkParameterInfoLoader hkInfoLoader = new HkParameterInfoLoader();
		hkInfoLoader.loadHkParameterInfoData(HKPARAMINFO_FOLDER);

		//Find several parameters with the same name and different solutionID and paramID
		String mnemonic = "NAC00008";
		List<HkParameterInfo> list1 = hkInfoLoader.find(mnemonic);
		logger.info("For '" + mnemonic + "' we found " + list1.size() + " elements.");
		showList(list1);
		Assert.assertEquals("Differnent sizes", 3, list1.size());

		mnemonic = "NAC00005";
		List<HkParameterInfo> list2 = hkInfoLoader.find(mnemonic);
		logger.info("For '" + mnemonic + "' we found " + list2.size() + " elements.");
		showList(list2);
		Assert.assertEquals("Differnent sizes", 3, list2.size());

		//Create an instance of HkParameterInfoHandler and load the parameters 
		HkParameterInfoHandler hkInfoHandler = new HkParameterInfoHandler();
		List<List<HkParameterInfo>> group = Arrays.asList(list1,list2);
		hkInfoHandler.initSearchCriteria(group, hkInfoLoader);

		//Do the tests
		long[] paramids    =     {12345, 63387,               63387,               63387,               85778,               85778,               85778 };
		// paramids, solutionids and expected are read in parallel by position, so all three must
		// keep the same length; 9223372036854775806L is Long.MAX_VALUE minus one.
		long[] solutionids =     {    0L, 1580842771483197563L,1580842771483197565L,1580851567576219679L,                   0L,9223372036854775806L, 1580851567576219679L};
		// Each entry is the index findIndex must return for the pair at the same position; the
		// expected values here are only -1, 0 and 1.
		int[] expected =         {  -1,  0,                    0,                  -1,                   -1,                   1,                   1};
		for(int i = 0; i < paramids.length; i++) {
			long paramid = paramids[i];
			long solutionid = solutionids[i];
			int index =  hkInfoHandler.findIndex(paramid, solutionid);
			logger.info(String.format("For paramid: %d and solutionid: %d, index = %d", paramid, solutionid, index));
			Assert.assertTrue("Unexpected result", expected[i]==index);
		}

	}
	
	//-------------------------------------------------------------------------------------------------------

	private static void showList(List<HkParameterInfo> list) {

		// Logs each record's name, parameter id and solution id, showing which entries the
		// findIndex assertions below are matched against.
		for(HkParameterInfo pInfo : list) {
			logger.info(String.format("- %s: paramid: %d, lowest valid solid: %d", pInfo.getName(), pInfo.getParameterId(),pInfo.getSolutionId()));
		}
	}
	

}
