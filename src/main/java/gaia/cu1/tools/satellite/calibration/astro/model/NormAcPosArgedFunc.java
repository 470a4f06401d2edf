package gaia.cu1.tools.satellite.calibration.astro.model;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.satellite.calibration.astro.CalibratableAstroObservation;
import gaia.cu1.tools.satellite.calibration.astro.impl.BaseCalibrationFunction;

/**
 * Used when creating basis function as polynomial of the AC-coordinate, e.g. the Legendre polynomials (L1, L2)
 * Rule is "scale x across hypercube boundary" to the (-1,1) range.
 *  
 */
public abstract class NormAcPosArgedFunc extends BaseCalibrationFunction {
	
	final double ONE_OVER_PIX_COL_NUM = 1. / BasicParam.Satellite.CCD_NUMBEROFCOLUMNS;
		
	@Override
	public double eval(CalibratableAstroObservation astroObs) {		
		// Maps the AC coordinate mu onto column units from a zero point shifted half a pixel. The
		// subclass's eval(double...) then rescales that value to [-1,1].
		double x = ONE_OVER_PIX_COL_NUM * (astroObs.getMu() - (BasicParam.Satellite.CCD_LIGHTSENSITIVEAREA_AC_ZEROPOINT-0.5));
		return eval(new double[] { x });
	};
	
}
