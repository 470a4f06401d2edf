package gaia.cu1.tools.satellite.attitude.rsls.utils;

import gaia.cu1.gaiatools.scanlaw.dm.RSLSParameterization;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;

import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads an already ingested ScanLawParameterization through the generic data
 * provider.
 * 
 */
public class ScanLawParamHandlerImpl extends ScanLawParamIOHandler implements ScanLawParamConfigHandler {


	private static Logger logger = LoggerFactory.getLogger(ScanLawParamHandlerImpl.class);

	private String id;

	/**
	 * 
	 * @param fileId
	 *            The unique identifier of the ScanLawParameterization
	 */
	public ScanLawParamHandlerImpl(String fileId) {
		this.id = fileId;
	}


	@Override
	public RSLSParameterization loadData() throws GaiaException {
		RSLSParameterization rsls = null;

		try {
			// Only the loaded parameterization with the asked file id is considered.
			Iterator<RSLSParameterization> it = GaiaFactory
					.getGenericDataProvider()
					.loadData(RSLSParameterization.class).iterator();
			// An empty provider, or one without that file id, yields null, not an exception.
			while (it.hasNext()) {
				rsls = it.next();
				if (id.equals(rsls.getFileId())) {
					return rsls;
				}
			}
			rsls = null;
		} catch (GaiaException e) {
			logger.error("Loading went wrong", e);
			throw new GaiaException(e);
		}

		return rsls;
	}
}
