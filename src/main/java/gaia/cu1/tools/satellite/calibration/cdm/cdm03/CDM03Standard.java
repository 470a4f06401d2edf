package gaia.cu1.tools.satellite.calibration.cdm.cdm03;

/**
 * CDM03 model whose trap states and input (diffuse optical background, charge injection lines) are prepared by the
 * caller ({@link #addDob(double)}, {@link #insertCi(double, double, double, double)}, {@link #init()}, then
 * {@link #calcIAStatesAfterCI(double, double, double, double)} or {@link #setIAStates(double[][])}); {@link #process()}
 * only applies the damage.
 */
public class CDM03Standard extends CDM03 {

	/**
	 * Apply the TDI gates (if enabled), the full well capacity (if enabled), then the image area and the serial
	 * register charge transfer inefficiency (each if enabled).
	 * @throws IllegalStateException if the model is not initialised or the gate array is missing
	 */
	@Override
	public void process() {
		if (!isInitialised()) {
			throw new IllegalStateException("CDM not initialised.");
		}
		damage();
	}

	/** The damage steps shared with {@link CDM03Basic}. */
	final void damage() {
		if (getIsGates()) {
			transitLength();
		}
		if (getIsFWC()) {
			applyFWC();
		}
		if (getIsIA()) {
			iaCti();
		}
		if (getIsSR()) {
			srCti();
		}
	}
}
