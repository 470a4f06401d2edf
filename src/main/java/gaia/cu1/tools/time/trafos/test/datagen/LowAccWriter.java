package gaia.cu1.tools.time.trafos.test.datagen;

import gaia.cu1.mdb.cu1.timetransformations.dm.LowAccuracyTimeTrafoData;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinWriter;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for writing Gaia Binary format files containing LowAccuracyTimeTrafoData to 
 * file.
 */

public class LowAccWriter {
	private static final Logger logger = LoggerFactory.getLogger(LowAccWriter.class);
	/** DM class of low-accuracy time transformations */
	private static final Class<LowAccuracyTimeTrafoData> LOW_ACC_DM_CLASS 
		= LowAccuracyTimeTrafoData.class;
	/** Contains accumulated content for later writing */
	private List<LowAccuracyTimeTrafoData> contents = new ArrayList<LowAccuracyTimeTrafoData>();
	/** The directory to which GBIN files are written */
	private String outDir = "temp/out";
	
	/** Sets the directory to which the GBIN files are written */
	public void setOutDir(String outDir) {
		this.outDir = outDir;
	}
	
	/** Adds the object to be written later. It must have non-empty data arrays and they
	 * must have the same length.
	 */
	public void add(LowAccuracyTimeTrafoData lowAcc) throws GaiaException {
		// A failing check throws GaiaFailure before adding. Only consistent objects are stored, so
		// printLowAcc can index all arrays by the gradient length.
		check(lowAcc);
		contents.add(lowAcc);
	}
	/** Checks the data arrays for consistency */
	private void check(LowAccuracyTimeTrafoData data) {
		if (!isDataConsistent(data)) {
			throw new GaiaFailure("Low-accuracy time transformation data with solutionId " +
					data.getSolutionId() + " is not consistent - one ore more arrays is/are " +
							"empty and/or have not the same length");
		}
	}
	/** Checks that all four data arrays are non-empty and have the same length */
	private boolean isDataConsistent(LowAccuracyTimeTrafoData data) {
		// ArrayUtils.isNotEmpty treats null like an empty array, so a null gradient fails the
		// check.
		if (ArrayUtils.isNotEmpty(data.getGradient())) {
			int n = data.getGradient().length;
			return ArrayUtils.isNotEmpty(data.getOffset()) && data.getOffset().length == n
			&& ArrayUtils.isNotEmpty(data.getObmtValidityStart()) && data.getObmtValidityStart().length == n
			&& ArrayUtils.isNotEmpty(data.getUtcValidityStart()) && data.getUtcValidityStart().length == n;
		}
		return false ;
	}
	/** Logs the stored objects */
	public void printContents() {
		int count = 1;
		for (LowAccuracyTimeTrafoData o : contents) {
			logger.info("" + count + ":" + printLowAcc(o));
			count++;
		}
	}
	/**
	 * Prints the data stored in the provided {@link LowAccuracyTimeTrafoData} in a human readable way.
	 * The data is expected to be consistent
	 */
	public String printLowAcc(LowAccuracyTimeTrafoData o) {
		double[] gradient = o.getGradient();
		long[] offset = o.getOffset();
		long[] obmtValidityStart = o.getObmtValidityStart();
		long[] utcValidityStart = o.getUtcValidityStart();
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < gradient.length; i++) {
			result.append("i=" + i + ", gradient=" + gradient[i] + ", offset=" + offset[i] 
			              + ", obmtValidStart=" + ObmtObtUtils.printObmt50(obmtValidityStart[i] / 50L) 
			              + ", utcValidStart=" + ObmtObtUtils.printUtc(utcValidityStart[i])
			);
			result.append("\n");
		}
		return result.toString();
	}
	/**
	 * Writes the stored objects to the output directory using sol_id 0
	 * @throws GaiaException 
	 */
	public void writeToFile() throws GaiaException {
		// Sol_id 0 gives the name LowAccuracyTimeTrafoData_0000_0000.gbin.
		writeToFile(0.0);
	}
	/**
	 * Writes the stored objects to the filename given as an argument
	 * @throws GaiaException 
	 */
	public void writeToFile(String fileName) throws GaiaException {
		GbinWriter gbinWriter = GbinFactory.getGbinWriter();
		// The whole accumulated list is written. Contents is never cleared, so repeated calls
		// write earlier objects again.
		gbinWriter.writeToFile(new File(fileName), contents, false);
		logger.info("Wrote " + contents.size() + " objects to file " + fileName);
	}
	
	/**
	 * Writes the content to a file with the sol_id embedded in the filename.
	 * It also ensures the output directory tree to exist.
	 * @param id sol_id in the interval [0,9999]
	 * @throws GaiaException 
	 */
	public void writeToFile(double id) throws GaiaException {
		// The bounds are checked on the double before truncation, which keeps %04d at exactly four
		// digits.
		if (id < 0 || id > 9999) throw new GaiaException("Id " + id + " is out of range [0, 9999]");
		// The cast truncates: an id of 12.9 gives LowAccuracyTimeTrafoData_0012_0000.gbin.
		String name = LOW_ACC_DM_CLASS.getSimpleName() + String.format("_%04d_0000.gbin", (long) id);
		File file = new File(outDir, name);
		// The parent is outDir, created with any missing ancestors. Existing directories are left
		// as they are.
		file.getParentFile().mkdirs();
		writeToFile(file.getAbsolutePath());
	}
}
