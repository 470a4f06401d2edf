/*
 * Writes one VpuMode record per CCD row to the file named by the first argument. Each record is
 * taken from an ObjectFactory and set to OPERATIONAL, with a shared solution id and a validity
 * built from 2010.0 to 2030.0.
 */
package gaia.cu1.tools.satellite.calibration.data.dummy;

import gaia.cu1.mdb.cdb.vpu.parameters.dm.VPUMODEDEFINITION;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuMode;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.util.ArrayList;

public class GenerateDummyModeData {

	public static void main(String[] args) throws GaiaException {
		PropertyLoader.load();
		PropertyLoader.load("gaiatest.properties", true);
		generateData(args[0]);
	}

	private static void generateData(String outPath) throws GaiaException {
		ObjectFactory<VpuMode> fact = new ObjectFactory<VpuMode>(VpuMode.class);
		ArrayList<GaiaRoot> gl = new ArrayList<GaiaRoot>();
		// One record is produced per CCD_ROW value, so the output size equals the number of rows.
		for (CCD_ROW row : CCD_ROW.values()) {
			VpuMode mode = fact.getObject();
			// Both bounds are converted with toObmt before being stored, so they are kept in OBMT
			// form.
			mode.setTimeStart(TimeFactory.newGaiaTimeFromJyTg(2010.0).toObmt());
			mode.setTimeEnd(TimeFactory.newGaiaTimeFromJyTg(2030.0).toObmt());
			mode.setCcdRow(row.getCcdRowNumber());
			mode.setSolutionId(994169617742036993L);
			mode.setVpuMode(VPUMODEDEFINITION.OPERATIONAL);
			gl.add(mode);
		}
		GbinFactory.getGbinWriter().writeToFile(new File(outPath), gl, false);
	}
}
