/*
 * Places an observation in a CCD stitch block from its across-scan position. The constructor keeps
 * the first and an inner block width, and getCoordinate counts inner widths past the first block
 * before range checking.
 */
package gaia.cu1.tools.satellite.calibration.astro.hypercube;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.CalibratableAstroObservation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple class to make a stitch axis
 * 
 */
public class StitchAxis extends DiscreteCoordinateAxis {

	private static final Logger logger = LoggerFactory.getLogger(StitchAxis.class);
	private double[] stitchColumns;
	private int N_STITCHES;

	/**
	 * Constructor
	 */
	public StitchAxis() {

		int[] CCDSTITCHBLOCK_NUMBEROFCOLUMNS = { 108, 250, 250, 250, 250, 250, 250, 250, 108 };
		stitchColumns = new double[] { CCDSTITCHBLOCK_NUMBEROFCOLUMNS[0], CCDSTITCHBLOCK_NUMBEROFCOLUMNS[1] };
		N_STITCHES = CCDSTITCHBLOCK_NUMBEROFCOLUMNS.length;
		// The first and last blocks must be equally wide, because only the first width is kept.
		if ((int) stitchColumns[0] != CCDSTITCHBLOCK_NUMBEROFCOLUMNS[N_STITCHES - 1])
			logger.error("Looks like a fundamental assumption in " + getClass().getName()
					+ " is incorrect - this is a this-should-never-happen condition");
	}

	/**
	 * For the supplied observation, get the coordinate on this axis.
	 */
	@Override
	public int getCoordinate(CalibratableAstroObservation astroObs) throws GaiaException {

		int stichBlockIdx = 0;
		// For example, 358 columns past the zero point gives mu 250 and block 2, while any
		// position before the first block ends stays in block 0.
		double mu = astroObs.getMu() - BasicParam.Satellite.CCD_LIGHTSENSITIVEAREA_AC_ZEROPOINT - stitchColumns[0];
		if (mu >= 0)
			stichBlockIdx = (int) (mu / stitchColumns[1]) + 1; // block 0 is narrower
		return getRangeCheckedCoordinate(stichBlockIdx, astroObs);
	}

}
