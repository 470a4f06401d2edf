/*
 * Follows the same load-modify-write flow as CopyOfGenerateGassBamPatternOR3, on the same store
 * directory. It uses step 4, centres 560 and 1560 on the first two standard patterns, an
 * added-packet count of 1 and a different fixed start time.
 */
package gaia.cu1.tools.satellite.calibration.data.dummy;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.snapshotbamwfsparameters.dm.GBamManagerConfig;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinWriter;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.util.ArrayList;

public class GenerateGassBamPatternOR4 {

	public static void main(String[] args) throws GaiaException {
		PropertyLoader.load();
		PropertyLoader.load("gaiatest.properties", true);		
		System.setProperty("gaia.cu1.tools.data.GBinStoreDataProvider.storeLocation", "CDB_DATA/MdbTestDataGaiaEphemerisV2CdbOR4Trunk/mdb/cdb/vpu/parameters/algorithmsparameters/snapshotbamwfsparameters/GBamManagerConfig/000/");
		ArrayList<GBamManagerConfig> bamConfig = (ArrayList<GBamManagerConfig>) GaiaFactory.getGenericDataProvider().loadData(GBamManagerConfig.class);
		for (GBamManagerConfig bc : bamConfig) {
			// Each record needs at least two standard patterns for index 1 to exist.
			bc.getGBamManagerConfig().getStd().getPattern()[0].setAcStep(4);
			bc.getGBamManagerConfig().getCommon().setStdAddPkt((short) 1);
			bc.getGBamManagerConfig().getStd().getPattern()[0].setCentreAc(560);
			bc.getGBamManagerConfig().getStd().getPattern()[1].setAcStep(4);
			bc.getGBamManagerConfig().getCommon().setStdAddPkt((short) 1);
			bc.getGBamManagerConfig().getStd().getPattern()[1].setCentreAc(1560);
			// One fixed start time is applied to every loaded record.
			bc.setTimeStart(81259200000000000L);
		}
		GbinWriter wr = GbinFactory.getGbinWriter();
		wr.writeToFile(new File(args[0]), bamConfig, false);
	}

}
