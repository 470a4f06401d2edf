/*
 * Reads every GModeDependantParam record from the file named by the first argument. It replaces
 * the TDI start array of the first parameter entry with a two-element array and writes all records
 * back to the same path.
 */
package gaia.cu1.tools.satellite.calibration.data.dummy;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.modedependantparameters.dm.GModeDependantParam;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * Resets the SM software processing start TDI values of a GModeDependantParam file in place.
 */
public class AddSm1Sm2Detection {

	public static void main(String[] args) throws GaiaException {
		PropertyLoader.load();
		processFile(args[0]);

	}

	private static void processFile(String path) throws GaiaException {
		GbinReader<GModeDependantParam> gr = GbinFactory.getGbinReader(new File(path));
		ArrayList<GaiaRoot> gl = new ArrayList<GaiaRoot>();
		try {
			while (gr.hasNext()) {
				GModeDependantParam g = gr.next();
				// Java zero-fills new long[2], so both values become 0. Only index 0 of the
				// parameter array is changed.
				g.getGModeDependantParam()[0].setSmSwProcessingStartTdi1(new long[2]);
				gl.add(g);
			}
		} finally {
			// The reader is closed in finally before the write. The input is released before the
			// same path is overwritten, and every record is held in gl in the meantime.
			gr.close();
		}
		GbinFactory.getGbinWriter().writeToFile(new File(path), gl, false);
	}

}
