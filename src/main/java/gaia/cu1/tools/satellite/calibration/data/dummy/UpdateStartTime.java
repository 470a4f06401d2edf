/*
 * main lists the directory named by the first argument and rewrites each entry in place through
 * processFile. Records that are VpuParameter have their start time shifted, and every other record
 * is written back unchanged in its original order.
 */
package gaia.cu1.tools.satellite.calibration.data.dummy;

import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Moves the start time of the VPU parameters of every file in a directory 70 days earlier.
 */
public class UpdateStartTime {

	private static Logger logger = LoggerFactory.getLogger(UpdateStartTime.class);

	public static void main(String[] args) throws GaiaException {
		PropertyLoader.load();
		// Every entry returned by list is processed, so the directory should hold only GBin files.
		// File.list returns null when the path is not a readable directory.
		for (String fileName : new File(args[0]).list()) {
			logger.info("Processing " + fileName);
			processFile(args[0] + File.separator + fileName);
		}
	}

	private static void processFile(String path) throws GaiaException {
		GbinReader<GaiaRoot> gr = GbinFactory.getGbinReader(new File(path));
		ArrayList<GaiaRoot> gl = new ArrayList<GaiaRoot>();
		while (gr.hasNext()) {
			GaiaRoot g = gr.next();
			// The shift is 70 × 86400 × 10^9 = 6,048,000,000,000,000 ns, which fits in a long
			// because every factor is a long literal.
			if (g instanceof VpuParameter) {
				// 70 days in nanoseconds
				((VpuParameter) g).setTimeStart(((VpuParameter) g).getTimeStart() - (70L * 86400L * 1000L * 1000L
						* 1000L));
			}
			gl.add(g);
		}
		gr.close();
		// The reader is closed before the same path is overwritten with the buffered records.
		GbinFactory.getGbinWriter().writeToFile(new File(path), gl, false);
	}

}
