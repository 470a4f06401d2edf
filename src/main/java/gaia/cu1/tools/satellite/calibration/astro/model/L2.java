package gaia.cu1.tools.satellite.calibration.astro.model;

/**
 * The L2 calibration model is part of the fit of the pixel gate term.
 * Legendre degree 2, scaled to the x .. [-1,1] range
 */
public class L2 extends NormAcPosArgedFunc {

	/**
	 * {@inheritDoc}
	 * This one calculates the Legendre polynomial of degree 2.
	 */
	@Override
	public double eval(double... args) {
		double x = args[0];
		// This is 6x²-6x+1: x=0 and x=1 give 1, and x=0.5 gives -0.5.
		return 6. * x * (x - 1.) + 1.;
	}

}
