/*
 * Loads every GBamManagerConfig from a GBin store at a fixed relative directory. On the first two
 * standard patterns it sets step 2 with centres 1480 and 680, and it sets the added-packet count
 * to 0. It gives every record one fixed start time and writes the list to the file named by the
 * first argument.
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

public class CopyOfGenerateGassBamPatternOR3 {

	public static void main(String[] args) throws GaiaException {
		PropertyLoader.load();
		PropertyLoader.load("gaiatest.properties", true);
		// The store location is set before the loadData call below; the path is relative to the
		// working directory.
		System
				.setProperty("gaia.cu1.tools.data.GBinStoreDataProvider.storeLocation",
						"CDB_DATA/MdbTestDataGaiaEphemerisV2CdbOR4Trunk/mdb/cdb/vpu/parameters/algorithmsparameters/snapshotbamwfsparameters/GBamManagerConfig/000/");
		// The cast requires loadData to return an ArrayList; any other List implementation would
		// throw ClassCastException here.
		ArrayList<GBamManagerConfig> bamConfig = (ArrayList<GBamManagerConfig>) GaiaFactory
				.getGenericDataProvider().loadData(GBamManagerConfig.class);
		for (GBamManagerConfig bc : bamConfig) {
			// Each record must hold at least two standard patterns, or the index 1 lines below
			// throw.
			bc.getGBamManagerConfig().getStd().getPattern()[0].setAcStep(2);
			bc.getGBamManagerConfig().getCommon().setStdAddPkt((short) 0);
			bc.getGBamManagerConfig().getStd().getPattern()[0].setCentreAc(1480);
			bc.getGBamManagerConfig().getStd().getPattern()[1].setAcStep(2);
			bc.getGBamManagerConfig().getCommon().setStdAddPkt((short) 0);
			bc.getGBamManagerConfig().getStd().getPattern()[1].setCentreAc(680);
			// The same start time is written into every loaded record.
			bc.setTimeStart(38469600000000000L);
		}
		GbinWriter wr = GbinFactory.getGbinWriter();
		wr.writeToFile(new File(args[0]), bamConfig, false);
	}
}
