/*
 * Fits a four-component quaternion spline by least squares to samples from another attitude
 * source. The constructor first builds an equally spaced knot sequence over tBeg to tEnd. It then
 * samples the source attitude at a fixed step, passes each quaternion to a FitBSplineBlock,
 * solves, and stores the solved coefficients in this spline.
 */
package gaia.cu1.tools.satellite.attitude.fitting;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.numeric.leastsquares.Block1d;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.Secs;

public class SplineFittedAttitude extends Spline {

	private static final long serialVersionUID = 1L;


	/**
	 * Note the default quaternion dimension of 4.
	 *
	 * @param att
	 * @param tBeg
	 * @param tEnd
	 * @param splineOrder
	 * @param knotInterval
	 * @param pointsPerKnot
	 * @throws GaiaException
	 */
	public SplineFittedAttitude(final AttitudeDataServer<Attitude> att, final GaiaTime tBeg, final GaiaTime tEnd,
			final int splineOrder, final Duration knotInterval, final int pointsPerKnot) throws GaiaException {
		// N = round(span / knotInterval) + order - 1 yields round(span / knotInterval) knot
		// intervals, e.g. span 3600 s, interval 60 s, order 4 gives N = 63 and 60 intervals of 60
		// s.
		super(
				new KnotSequence(splineOrder, (int) Math.round(tEnd.getElapsedDurationSince(tBeg).asSecs()
						/ knotInterval.asSecs()) + splineOrder - 1, tBeg.getElapsedNanoSecs(), tEnd.getElapsedNanoSecs()),
				4);
		// No. of equally distributed points
		int numSamples = (getNDegsFreedomN() - getSplineOrderM() + 1) * pointsPerKnot;

		// E.g. 60 intervals with 10 points per knot gives 600 samples, 6 s apart.
		Duration sampleInterval = new Secs(tEnd.getElapsedDurationSince(tBeg).asSecs() / numSamples);

		FitBSplineBlock fitBspl = new FitBSplineBlock(4, this.getKnotSequence()); // dimension of the fit datum

		fitBspl.fitSetup();

		GaiaTime t = tBeg.clone();
		GaiaTime tLast = null;

		// The loop samples tBeg itself but never tEnd.
		while (t.isEarlierThan(tEnd)) {
			tLast = t.clone();
			Quaternion attQ = att.getAttitude(t).getQuaternion();
			fitBspl.fitAddBlockData(t.getElapsedNanoSecs(), new Block1d(attQ.getAsArray()));
			t.plus(sampleInterval);
		}

		fitBspl.fitSolve();

		// The superclass sized the coefficient array to N, so every slot is filled here.
		for (int n = 0; n < getNDegsFreedomN(); n++) {
			setCoeff(n, fitBspl.getCoeff(n));
		}

	}



}
