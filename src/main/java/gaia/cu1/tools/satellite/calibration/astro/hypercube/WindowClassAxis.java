package gaia.cu1.tools.satellite.calibration.astro.hypercube;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.CalibratableAstroObservation;

/**
 * Simple class to make an axis over the window class.
 */
public class WindowClassAxis extends DiscreteCoordinateAxis {

	/**
	 * Constructor.
	 */
	public WindowClassAxis() {
	}

	/*
	 * (non-Javadoc)
	 * @see gaia.cu1.tools.satellite.calibration.astro.hypercube.DiscreteCoordinateAxis#getCoordinate(gaia.cu1.tools.satellite.calibration.astro.CalibratableAstroObservation)
	 */
	@Override
	public int getCoordinate(CalibratableAstroObservation astroObs) throws GaiaException {

		// Classes 0 and 1 map to bin 0, 2 maps to 1, 3 maps to 2. Negative classes also map to bin
		// 0.
		int genCalWindowClassNumber = astroObs.getWindowClassNumber();

		/*
		 * Window classes 0 and 1 share bin 0; higher classes are shifted down by one.
		 */
		if (genCalWindowClassNumber <= 1)
			genCalWindowClassNumber = 0;
		else
			genCalWindowClassNumber--;

		return getRangeCheckedCoordinate(genCalWindowClassNumber, astroObs);
	}
}
