package gaia.cu1.tools.satellite.hk.calibration;

import gaia.cu1.mdb.cdb.odb.dm.lgf;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements a lgf based convertion.
 * 
 * <p>For the time being only a warning is logged.</p>
 * 
 */
class LogarithmicCalibrationRecord implements NumericalCalibration {

	private static final Logger logger = LoggerFactory.getLogger(LogarithmicCalibrationRecord.class);

	/*
	 * The lgf element
	 */
	private lgf lgfElement;

	/*
	 * The parameter units
	 */
	private String units;

	/**
	 * Creates a new instance
	 * 
	 * @param lgfElement The lgf element
	 * @param units The parameter units
	 */
	LogarithmicCalibrationRecord(lgf lgfElement, String units) {
		// Keeps the lgf record and the parameter units. The units come from the pcf entry, not
		// from the lgf record.
		this.lgfElement = lgfElement;
		this.units = units;
	}

	/* (non-Javadoc)
	 * @see gaia.cu1.tools.satellite.hk.calibration.Calibration#getType()
	 */
	public CalibrationType getType() {
		return CalibrationType.NUMERICAL;
	}

	/* (non-Javadoc)
	 * @see gaia.cu1.tools.satellite.hk.calibration.NumericalCalibration#getUnits()
	 */
	public String getUnits() {
		// Reports the pcf units passed in by the manager.
		return units;
	}

	/* (non-Javadoc)
	 * @see gaia.cu1.tools.satellite.hk.calibration.NumericalCalibration#apply(double)
	 */
	public double apply(double rawvalue) {

		logger.warn("Calibration conversion not implemented!"); // TODO: logarithmic conversion

		return rawvalue;
	}
}
