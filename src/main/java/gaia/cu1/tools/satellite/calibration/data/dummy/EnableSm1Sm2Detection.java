/*
 * Follows the same read-modify-write flow as DisableSm1Sm2Detection, from the first argument's
 * file to the second. Here both TDI start values of the first parameter entry are set to 0, with a
 * different fixed start time.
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

public class EnableSm1Sm2Detection {

	public static void main(String[] args) throws GaiaException {
		PropertyLoader.load();
		processFile(args[0], args[1]);
	}

	private static void processFile(String in, String out) throws GaiaException {
		GbinReader<GModeDependantParam> gr = GbinFactory.getGbinReader(new File(in));
		ArrayList<GaiaRoot> gl = new ArrayList<GaiaRoot>();
		try {
			while (gr.hasNext()) {
				GModeDependantParam g = gr.next();
				g.getGModeDependantParam()[0].setSmSwProcessingStartTdi1(new long[] { 0, 0 });
				g.setTimeStart(75687186000000000L);
				gl.add(g);
			}
		} finally {
			// Closed in finally so the reader is released even when a record fails; nothing is
			// written unless the whole input is read.
			gr.close();
		}
		GbinFactory.getGbinWriter().writeToFile(new File(out), gl, false);
	}

}
