package gaia.cu1.tools.satellite.attitude.examples;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;

/**
 * The nominal scanning law over a fixed time span, whose precession and spin phase are
 * integrated numerically over the whole span when it is created, so that later requests inside
 * the span only interpolate within one integration step.
 */
public class Nsl37NumericallyIntegratedOmega extends Nsl37 {

	private final GaiaTime start;
	private final GaiaTime stop;

	/**
	 * @param start start of the span
	 * @param span length of the span
	 * @throws GaiaException if the integration fails
	 */
	public Nsl37NumericallyIntegratedOmega(final GaiaTime start, final Duration span) throws GaiaException {
		this.start = start.clone();
		this.stop = start.plusNew(span);
		getAttitudeNative(this.start.getElapsedNanoSecs());
		getAttitudeNative(this.stop.getElapsedNanoSecs());
	}

	@Override
	public Attitude getAttitudeNative(final long t) throws GaiaException {
		if (t < start.getElapsedNanoSecs() || t > stop.getElapsedNanoSecs()) {
			throw new GaiaException("Time " + t + " outside the integrated span [" + start + ", " + stop + "]");
		}
		return super.getAttitudeNative(t);
	}

	@Override
	public String toString() {
		return super.toString() + " integrated over [" + start.asIsoDate() + ", " + stop.asIsoDate() + "]";
	}
}
