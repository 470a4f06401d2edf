package gaia.cu1.tools.satellite;

import gaia.cu1.params.BasicParam;

/**
 * Satellite constants derived from {@link BasicParam}.
 */
public class Params {

	/** TDI period [ns] (CCD_TDIPERIOD is in ms) */
	public static final long TDI_TO_NANOSEC = Math.round(BasicParam.Satellite.CCD_TDIPERIOD * 1.0e6);

	/** Nominal scan (spin) period [ns] (SCANPERIOD_NOMINAL is in hours) */
	public static final long SCANPERIOD_NOMINAL_NS = Math.round(BasicParam.Satellite.SCANPERIOD_NOMINAL * 3600.0e9);
}
