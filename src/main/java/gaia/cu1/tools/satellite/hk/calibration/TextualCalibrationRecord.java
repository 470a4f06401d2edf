package gaia.cu1.tools.satellite.hk.calibration;

import gaia.cu1.mdb.cdb.odb.dm.txf;
import gaia.cu1.mdb.cdb.odb.dm.txp;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Text calibration implementation.
 */
class TextualCalibrationRecord implements TextualCalibration {

	private static final Logger logger = LoggerFactory.getLogger(TextualCalibrationRecord.class);
	
	private txf txfElement;
	/**
	 * Kept sorted ascending by min in the constructor, so index 0 always holds the lowest lower
	 * bound.
	 */
	private TxpRecord[] txpRecords;
	
	TextualCalibrationRecord(txf txfElement, List<txp> txpParameters) {
		this.txfElement = txfElement;
		initTxpRecords(txpParameters);
	}

	private void initTxpRecords(List<txp> txpParameters) {
		int size = txpParameters.size();
		this.txpRecords = new TxpRecord[size];
		int index = 0;
		for (txp param : txpParameters) {
			// One record per txp parameter, in the list's order; duplicates are kept as separate
			// ranges.
			this.txpRecords[index++] = new TxpRecord(param);
		}
		// Sorting by min only; Arrays.sort on objects is stable, so records with equal min keep
		// their input order, and altxt returns the first of them that matches.
		Arrays.sort(txpRecords);
	}
	
	/**
	 * Gets the ID of the calibration.
	 * 
	 * @return string representing the ID.
	 */
	public String getTxfNumbr() {
		return txfElement.getTxfNumbr();
	}
	
	/**
	 * Gets the description string.
	 * 
	 * @return string with the description.
	 */
	public String getTxfDescr() {
		return txfElement.getTxfDescr();
	}

	/**
	 * Gets the type of the calibration.
	 * 
	 * @return the type.
	 */
	@Override
	public CalibrationType getType() {
		return CalibrationType.TEXTUAL;
	}

	/**
	 * Calibrates the raw value with the data taken from the <code>txp</code> records.
	 * If the raw value does not fall in any of the ranges represented by the records,
	 * an error is logged and the raw value is returned as a string.
	 * 
	 * @param rawvalue to calibrate.
	 * @return the label taken from the txp record, or the raw value as a string.
	 */
	@Override
	public String altxt(double rawvalue) {
		// Requires at least one txp record: with an empty list this index throws
		// ArrayIndexOutOfBoundsException.
		double minimum = txpRecords[0].min;
		double maximum = txpRecords[txpRecords.length-1].max;
		if (rawvalue < minimum) {
			logger.error(String.format("Value lower than minimum value: %f < %f",
					rawvalue, minimum));
			return Double.toString(rawvalue);
		}
		if (rawvalue > maximum) {
			logger.error(String.format("Value bigger than maximum value: %f > %f",
					rawvalue, maximum));
			return Double.toString(rawvalue);
		}
		// Both bounds are inclusive, so a value equal to a boundary shared by two ranges gets the
		// label of the earlier record.
		for (int i=0; i<txpRecords.length; i++) {
			if (txpRecords[i].contains(rawvalue)) {
				return txpRecords[i].label;
			}
		}
		logger.error("Raw data does not fall in any range: " + rawvalue);
		return Double.toString(rawvalue);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Id   : ").append(getTxfNumbr()).append('\n');
		sb.append("Descr: ").append(getTxfDescr()).append('\n');
		sb.append('\n');
		for (int i=0; i<txpRecords.length; i++) {
			TxpRecord record = txpRecords[i];
			sb.append(String.format("    [%10.2f - %10.2f] -> %s\n", record.min, record.max, record.label));
		}
		return sb.toString();
	}
	
	/**
	 * Embedded class to model the <code>txp</code> records. 
	 */
	static class TxpRecord implements Comparable<TxpRecord> { 
		
		private double min;
		private double max;
		private String label;

		TxpRecord(txp parameter) {
			// Bounds are parsed from text; a non-numeric value throws NumberFormatException while
			// building the calibration.
			this.min = Double.parseDouble(parameter.getTxpFrom());
			this.max = Double.parseDouble(parameter.getTxpTo());
			this.label = parameter.getTxpAltxt();
		}

		public boolean contains(double rawvalue) {
			return min <= rawvalue && rawvalue <= max;
		}

		@Override
		public int compareTo(TxpRecord other) {
			double x = this.min;
			double y = other.min;
			// Orders by lower bound alone; max and label play no part in the order.
			return (x < y) ? -1 : ((x == y) ? 0 : 1);
		}
	}

}
