/*
 * Reads both input files fully into maps keyed by CCD row, so when a file holds several records
 * for one row only the last one read survives. The output holds exactly one record per row of the
 * second file, in HashMap key order rather than file order.
 */
package gaia.cu1.tools.satellite.calibration.data.dummy;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.modedependantparameters.dm.GModeDependantParam;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dal.gbin.GbinWriter;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Copies the along-scan propagation delta of the first GModeDependantParam file into the
 * parameters of the second one, per CCD row, and writes the result over the first file.
 */
public class GenerateGModeDepandant {

	public static void main(String[] args) throws GaiaException {
		PropertyLoader.load();
		PropertyLoader.load("gaiatest.properties", true);
		GbinReader<GModeDependantParam> firstReader = GbinFactory.getGbinReader(new File(args[0]));
		GbinReader<GModeDependantParam> secondReader = GbinFactory.getGbinReader(new File(args[1]));
		GbinWriter writer = GbinFactory.getGbinWriter();
		Map<Byte, GModeDependantParam> firstMap = new HashMap<Byte, GModeDependantParam>();
		while (firstReader.hasNext()) {
			GModeDependantParam g = firstReader.next();
			firstMap.put(g.getCcdRow(), g);
		}
		firstReader.close();
		Map<Byte, GModeDependantParam> secondMap = new HashMap<Byte, GModeDependantParam>();
		while (secondReader.hasNext()) {
			GModeDependantParam g = secondReader.next();
			secondMap.put(g.getCcdRow(), g);
		}
		secondReader.close();
		ArrayList<GModeDependantParam> list = new ArrayList<GModeDependantParam>();
		// Every row present in the second file must also appear in the first, or firstMap.get
		// returns null and the copy throws.
		for (Byte b : secondMap.keySet()){
			// Only entry 0 of each parameter array is read and updated.
			secondMap.get(b).getGModeDependantParam()[0].setPropagDeltaAl(firstMap.get(b).getGModeDependantParam()[0].getPropagDeltaAl());
			list.add(secondMap.get(b));
		}
		// Both readers are already closed when this write replaces the first input file.
		writer.writeToFile(new File(args[0]), list, false);
	}

}
