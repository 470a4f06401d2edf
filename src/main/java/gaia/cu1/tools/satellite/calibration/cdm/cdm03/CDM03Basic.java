package gaia.cu1.tools.satellite.calibration.cdm.cdm03;

import gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils.TrapFillingParameters;

/**
 * CDM03 model that prepares everything from its {@link TrapFillingParameters}: {@link #process()} initialises the
 * model if needed, derives the initial image area trap states from the charge injection and diffuse optical
 * background (unless states were given with {@link #setIAStates(double[][])} or {@link #setSRStates(double[][])}),
 * adds the diffuse optical background and the charge injection lines to the signal, then applies the damage as
 * {@link CDM03Standard} does. The initial serial register states are empty.
 */
public class CDM03Basic extends CDM03Standard {

	private TrapFillingParameters trapFillingParameters;

	private boolean isAddDob = true;

	/** True once the trap states were given by the caller. */
	private boolean isStatesSet = false;

	public void setTrapFillingParameters(final TrapFillingParameters trapFillingParameters) {
		this.trapFillingParameters = trapFillingParameters;
	}

	public boolean getIsAddDob() {
		return isAddDob;
	}

	public void setIsAddDob(final boolean isAddDob) {
		this.isAddDob = isAddDob;
	}

	@Override
	public void setIAStates(final double[][] initialStates) {
		super.setIAStates(initialStates);
		isStatesSet = true;
	}

	@Override
	public void setSRStates(final double[][] initialStates) {
		super.setSRStates(initialStates);
		isStatesSet = true;
	}

	@Override
	public void reset() {
		super.reset();
		isStatesSet = false;
	}

	@Override
	public void process() {
		if (!isInitialised()) {
			init();
		}
		TrapFillingParameters tf = trapFillingParameters;
		if (tf != null) {
			if (!isStatesSet) {
				if (tf.getChargeInjectionLevel() > 0) {
					calcIAStatesAfterCI(tf.getTimeSinceChargeInjection(), tf.getChargeInjectionDuration(),
							tf.getChargeInjectionLevel(), tf.getDOB());
				} else {
					calcIAStatesAfterBkg(tf.getDOB());
				}
			}
			if (isAddDob) {
				addDob(tf.getDOB());
			}
			insertCi(tf.getTimeSinceChargeInjection(), tf.getChargeInjectionLevel(),
					tf.getChargeInjectionDuration(), tf.getChargeInjectionPeriod());
		}
		damage();
	}
}
