package gaia.cu1.tools.satellite.calibration.astro.model;

/**
 * The L1 calibration model is part of the fit of the pixel gate term.
 * Legendre degree 1, scaled to the x .. [-1,1] range
 */
public class L1 extends NormAcPosArgedFunc {

	/**
	 * {@inheritDoc}
	 * This one calculates the Legendre polynomial of degree 1.
	 */
	@Override
	public double eval(double... args) {
		double x = args[0];
		// Shifted Legendre P1 for x in [0,1]: x=0 gives -1 and x=1 gives 1.
		return 2. * x - 1.;
	}
}
