package gaia.cu1.tools.satellite.attitude;

/**
 * The heliotropic attitude angles: solar aspect angle xi, precession phase nu and spin phase
 * Omega [rad], with their rates [rad/day].
 */
public class HeliotropicAnglesRates {

	private double xi, xiDot, nu, nuDot, omega, omegaDot;

	public void setFirstPair(final double xi, final double xiDot) {
		this.xi = xi;
		this.xiDot = xiDot;
	}

	public void setSecondPair(final double nu, final double nuDot) {
		this.nu = nu;
		this.nuDot = nuDot;
	}

	public void setThirdPair(final double omega, final double omegaDot) {
		this.omega = omega;
		this.omegaDot = omegaDot;
	}

	public double getXi() { return xi; }
	public double getXiDot() { return xiDot; }
	public double getNu() { return nu; }
	public double getNuDot() { return nuDot; }
	public double getOmega() { return omega; }
	public double getOmegaDot() { return omegaDot; }

	@Override
	public String toString() {
		return "xi=" + xi + " nu=" + nu + " Omega=" + omega + " xiDot=" + xiDot + " nuDot=" + nuDot
				+ " OmegaDot=" + omegaDot;
	}
}
