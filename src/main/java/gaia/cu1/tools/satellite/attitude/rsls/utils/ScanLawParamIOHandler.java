package gaia.cu1.tools.satellite.attitude.rsls.utils;

import gaia.cu1.gaiatools.scanlaw.dm.RSLSParameterization;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinWriter;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Implementation of ScanLawParamConfigHandler handling a generic data access
 * approach.
 * 
 */
public abstract class ScanLawParamIOHandler implements ScanLawParamConfigHandler {
	private static Logger logger = LoggerFactory.getLogger(ScanLawParamIOHandler.class);
	
	private RSLSParameterization data;

	/**
	 * Caches the result so writeToGbin can reuse it. Any failure in loadData is wrapped in a
	 * GaiaException.
	 */
	@Override
	public RSLSParameterization build() throws GaiaException {
		try {
			// populating dm
			data = loadData();
			return data;
		} catch (Exception e) {
			logger.error("Error while populating DM", e);
			throw new GaiaException(e);
		}
	}

	/**
	 * @param fileName of the gbin file to store data
	 * @throws GaiaException 
	 */
	public void writeToGbin(String fileName) throws GaiaException {
		try {
			// Builds only if nothing was built yet, so a later call writes the cached data, not a
			// fresh load.
			if (data == null) {
				data = build();
			}
			GbinWriter writer = GbinFactory.getGbinWriter();
			List<RSLSParameterization> lst = new ArrayList<RSLSParameterization>();
			// The writer takes a list; this file always holds exactly one parameterization.
			lst.add(data);

			writer.writeToFile(new File(fileName), lst, false);
			logger.info("Saved new ScanLawParameterization file to: " + fileName);
		} catch (GaiaDataAccessException e) {
			logger.error("Writing out gbin went wrong", e);
			throw new GaiaException("Writing out gbin went wrong", e);
		}
	}	
	
	/**
	 * This method loads the data from the configuration
	 * 
	 * @return the loaded scan law parameterization
	 */
	public abstract RSLSParameterization loadData() throws GaiaException;

}
