package gaia.cu1.mdb.cu1.integrated.dmimpl;

import gaia.cu1.mdb.cu1.integrated.dm.PhotometricMean;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link PhotometricMean}.
 */
public class PhotometricMeanImpl extends GaiaRootImpl implements PhotometricMean {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private double fluxMean;

	/**
	 * Creates an empty record.
	 */
	public PhotometricMeanImpl() {
	}

	@Override
	public double getFluxMean() {
		return fluxMean;
	}

	@Override
	public void setFluxMean(double fluxMean) {
		this.fluxMean = fluxMean;
	}
}
