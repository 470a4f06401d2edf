/*
 * Loads every Asd2ManagerParam from a GBin store at a fixed absolute directory. It sets the CCD
 * set gap to 4914304 and a start time built from 2011.0 on each record. The records are then
 * written to the file named by the first argument.
 */
package gaia.cu1.tools.satellite.calibration.data.dummy;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.Asd2ManagerParam;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinWriter;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.util.ArrayList;

public class GenerateGassAs2 {

	public static void main(String[] args) throws GaiaException {
		PropertyLoader.load();
		PropertyLoader.load("gaiatest.properties", true);		
		// The store location must be set before the loadData call below, which reads from it; the
		// path is absolute.
		System.setProperty("gaia.cu1.tools.data.GBinStoreDataProvider.storeLocation", "/lhome/gaiauser/workspace/GaiaTools/CDB_DATA/MdbTestDataGaiaEphemerisV2CdbNominalCycle15Trunk/");
		// The cast requires loadData to return an ArrayList.
		ArrayList<Asd2ManagerParam> as2Data = (ArrayList<Asd2ManagerParam>) GaiaFactory.getGenericDataProvider().loadData(Asd2ManagerParam.class);
		for (Asd2ManagerParam bc : as2Data) {
			bc.getAsd2ManagerParam().setCcdSetGap(4914304L);
			bc.setTimeStart(TimeFactory.newGaiaTimeFromJyTg(2011.0).toObmt());
		}
		GbinWriter wr = GbinFactory.getGbinWriter();
		wr.writeToFile(new File(args[0]), as2Data, false);

	}

}
