package gaia.cu1.tools.satellite.calibration.cdm.cdm03;

import gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils.TrapParameters;

/**
 * A CCD radiation-damage (charge transfer inefficiency) model: it takes an undamaged window signal and the trap
 * parameters, holds the trap occupancy states of the image area (IA, one row per AC sample) and of the serial
 * register (SR, one row per AL sample), and gives the damaged signal after {@link #process()}.
 */
public interface CDM {

	/**
	 * Compute the initial IA trap states left by a diffuse optical background alone.
	 * @param optBkg diffuse optical background [electrons]
	 * @return a copy of the initial IA states [acDim][numSpecies]
	 */
	double[][] calcIAStatesAfterBkg(double optBkg);

	/**
	 * Compute the initial IA trap states after a charge injection followed by the diffuse optical background.
	 * @param tCI TDI lines since the charge injection
	 * @param iDur charge injection duration [lines]
	 * @param iLevel charge injection level [electrons]
	 * @param optBkg diffuse optical background [electrons]
	 * @return a copy of the initial IA states [acDim][numSpecies]
	 */
	double[][] calcIAStatesAfterCI(double tCI, double iDur, double iLevel, double optBkg);

	/**
	 * Compute the initial IA trap states from the states just after a charge injection.
	 * @param postCIStates IA states right after the injection [acDim][numSpecies]
	 * @param tCI TDI lines since the charge injection
	 * @param optBkg diffuse optical background [electrons]
	 * @return a copy of the initial IA states [acDim][numSpecies]
	 */
	double[][] calcIAStatesAfterCI(double[][] postCIStates, double tCI, double optBkg);

	/** @return the IA trap states after processing */
	double[][] getFinalIAStates();

	/** @return the SR trap states after processing */
	double[][] getFinalSRStates();

	/** @return the IA trap states before processing */
	double[][] getInitialIAStates();

	/** @return the SR trap states before processing */
	double[][] getInitialSRStates();

	/** @return the (damaged, after {@link #process()}) signal [acDim][alDim] */
	double[][] getOutputSignal();

	/** @param initialStates IA trap states [acDim][numSpecies] to start from */
	void setIAStates(double[][] initialStates);

	/** @param imageAreaTraps the trap species of the image area */
	void setIATrapParameters(TrapParameters imageAreaTraps);

	/** @param undamagedS the undamaged signal [acDim][alDim] */
	void setInputSignal(double[][] undamagedS);

	/** @param initialStates SR trap states [alDim][numSpecies] to start from */
	void setSRStates(double[][] initialStates);

	/** @param serialRegisterTraps the trap species of the serial register */
	void setSRTrapParameters(TrapParameters serialRegisterTraps);

	/** Apply the damage model to the signal. */
	void process();
}
