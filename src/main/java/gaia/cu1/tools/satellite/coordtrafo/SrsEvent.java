package gaia.cu1.tools.satellite.coordtrafo;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.FOV;

/**
 * Common interface for SRS events.
 *
 */
public interface SrsEvent extends OnboardTimedEvent {

	/**
	 * Get the current uncertainty matrix of the SRS event.
	 * 
	 * @return Uncertainties in the eta/zeta plane
	 */
	FieldAngleUncertainties getUncertainties();

	/**
	 * Redo the event by assigning a new observation.
	 * <p>
	 * Provides a way to efficiently reuse an instance.
	 * 
	 * @param obmt New OBMT
	 * @param row New FOV
	 * @param phi New eta
	 * @param zeta New zeta
	 */
	void setEvent(long obmt, FOV row, double phi, double zeta);

	/**
	 * Takes over obmt and adjusts the FOV and phi/zeta such that the result resembles the current point but follows the given rotation.
	 * 
	 * @param obmt Time difference between original and updated SRS event
	 * @param phi Original eta
	 * @param zeta Original zeta
	 * 
	 * @return Adjusted SRS event
	 */
	SrsEvent adjust(long obmt, double phi, double zeta);

	/**
	 * Get FOV.
	 * 
	 * @return Field of view
	 */
	FOV getFov();

	/**
	 * Get SRS eta.
	 * 
	 * @return SRS eta [rad]
	 */
	double getEta();

	/**
	 * Get SRS zeta.
	 * 
	 * @return SRS zeta [rad]
	 */
	double getZeta();

	/**
	 * Convert to a new spacetime event in CoMRS.
	 * 
	 * @return Spacetime event in the CoMRS defined at OBMT measurement time
	 */
	ComrsEvent toComrs() throws GaiaException;

	/**
	 * Current field angle uncertainties at SRS.
	 */
	public interface FieldAngleUncertainties {

		/**
		 * Eta/zeta correlation coefficient.
		 * 
		 * @return Correlation coefficient
		 */
		double getEtaZetaCorrelation();

		/**
		 * Eta variance.
		 * 
		 * @return Eta variance
		 */
		double getEtaSigma2();

		/**
		 * Zeta variance.
		 * 
		 * @return Zeta variance
		 */
		double getZetaSigma2();

		/**
		 * Get all uncertainty values at once.
		 * 
		 * @return Uncertainty values
		 */
		double[] getData();

	}

}
