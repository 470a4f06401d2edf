package gaia.cu1.tools.satellite.attitude.impl.analytical;

/**
 * The ecliptic pole scanning law: the spin axis stays in the ecliptic at the solar aspect angle
 * (nu = 0 preceding or pi following), so that both fields of view scan through the ecliptic poles
 * on every revolution.
 */
public class Epsl extends AnalyticalAttitudeDataServer {

	/** Which of the two EPSL variants: nu = 0 (preceding) or nu = pi (following) */
	public enum Mode {
		PRECEDING, FOLLOWING;

		/** @return the precession phase of the mode */
		public double getNu() {
			return this == PRECEDING ? 0.0 : Math.PI;
		}
	}

	private Mode mode;

	public Epsl() {
		this(Mode.PRECEDING);
	}

	public Epsl(final Mode mode) {
		setMode(mode);
	}

	public Mode getMode() {
		return mode;
	}

	/** Sets the mode and the reference nu with it. */
	public void setMode(final Mode mode) {
		this.mode = mode;
		setNuRef(mode.getNu());
	}

	@Override
	protected double getNuDot(final double tDays, final double nu, final double lSunDot) {
		return 0.0;
	}
}
