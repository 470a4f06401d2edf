package gaia.cu1.tools.satellite.attitude.impl.analytical;

import gaia.cu1.tools.time.Duration;

/**
 * A transition between the EPSL (at the reference time) and the NSL (a ramp duration later, or
 * earlier for a negative duration): the NSL precession rate is scaled by the smooth step
 * 3 s^2 - 2 s^3 of the ramp fraction s.
 */
public class TransitionScanningLaw extends AnalyticalAttitudeDataServer {

	private final Duration ramp;
	private Epsl.Mode mode;

	/**
	 * @param ramp ramp duration: positive for a ramp up (EPSL to NSL), negative for a ramp down
	 */
	public TransitionScanningLaw(final Duration ramp) {
		this.ramp = ramp;
		setMode(Epsl.Mode.PRECEDING);
	}

	public Epsl.Mode getMode() {
		return mode;
	}

	/** Sets the mode and the reference nu with it. */
	public void setMode(final Epsl.Mode mode) {
		this.mode = mode;
		setNuRef(mode.getNu());
	}

	/** @return the ramp duration, with its sign */
	public Duration getRampDuration() {
		return ramp;
	}

	@Override
	protected double getNuDot(final double tDays, final double nu, final double lSunDot) {
		final double s = Math.max(0.0, Math.min(1.0, tDays / ramp.asDays()));
		return s * s * (3 - 2 * s) * getNslNuDot(nu, lSunDot);
	}
}
