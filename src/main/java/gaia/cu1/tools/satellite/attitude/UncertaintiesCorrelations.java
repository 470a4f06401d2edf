package gaia.cu1.tools.satellite.attitude;

/**
 * Formal variances of the attitude components (statistical and modelling part) and the
 * correlation coefficients between the components.
 */
public class UncertaintiesCorrelations {

	/** The attitude components: along scan, across scan preceding and following FOV */
	public enum AttitudeComponent {
		AL, ACP, ACF
	}

	/** The kinds of uncertainty: statistical, and modelling (fit) error */
	public enum UncertaintyType {
		STATISTICAL, MODEL
	}

	private final double[][] sigma2 = new double[UncertaintyType.values().length][AttitudeComponent.values().length];

	/** alAcp, alAcf, acpAcf */
	private final double[] corr = new double[3];

	/**
	 * @param fillNaN whether the values start as NaN (unknown) instead of zero
	 */
	public UncertaintiesCorrelations(final boolean fillNaN) {
		if (fillNaN) {
			for (final double[] s : sigma2) {
				java.util.Arrays.fill(s, Double.NaN);
			}
			java.util.Arrays.fill(corr, Double.NaN);
		}
	}

	public double getSigma2(final AttitudeComponent comp, final UncertaintyType type) {
		return sigma2[type.ordinal()][comp.ordinal()];
	}

	public void setSigma2(final AttitudeComponent comp, final UncertaintyType type, final double value) {
		sigma2[type.ordinal()][comp.ordinal()] = value;
	}

	public void setCorrCoeffs(final double alAcp, final double alAcf, final double acpAcf) {
		corr[0] = alAcp;
		corr[1] = alAcf;
		corr[2] = acpAcf;
	}

	/** @return the correlation coefficient of two components (1 for a component with itself) */
	public double getCorrelationCoeff(final AttitudeComponent c1, final AttitudeComponent c2) {
		if (c1 == c2) {
			return 1.0;
		}
		return corr[c1.ordinal() + c2.ordinal() - 1];
	}
}
