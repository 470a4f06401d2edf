package gaia.cu1.tools.satellite.hk.calibration;

import gaia.cu1.mdb.cdb.odb.dm.mcf;

/**
 * Implements a polynomium based convertion.<br>
 * 
 * The calibrated value is obtained by doing evaluation the following expression:
 * <p>
 * a1 +  a2.x + a3.x^2 + a4.x^3 + a5.x^4
 * </p>
 */
class PolynomialCalibrationRecord implements NumericalCalibration {

	/** The mcf element associated with this polynom record*/
	private mcf mcfElement;
	
	/** The parameter units*/
	private String units;

	/** The polynomium coefficients (a1, a2, a3, a4, a5)*/
	private double[] coefficients;

	/**
	 * Creates a new instance of the PolynomialCalibrationRecord 
	 * 
	 * @param mcfElement The mcf element
	 * @param units The parameter units
	 */
	PolynomialCalibrationRecord(mcf mcfElement, String units) {

		this.mcfElement = mcfElement;
		this.units = units;
		// Always exactly five coefficients. All five fields must parse as numbers, or the
		// constructor throws NumberFormatException.
		this.coefficients = new double[5];

		// coefficients[i] multiplies x to the power i.
		this.coefficients[0] = Double.parseDouble(mcfElement.getMcfPol1());
		this.coefficients[1] = Double.parseDouble(mcfElement.getMcfPol2());
		this.coefficients[2] = Double.parseDouble(mcfElement.getMcfPol3());
		this.coefficients[3] = Double.parseDouble(mcfElement.getMcfPol4());
		this.coefficients[4] = Double.parseDouble(mcfElement.getMcfPol5());
	}

	/**
	 * Gets the mcf ident
	 *
	 * @return the mcf ident
	 */
	public String getMcfIdent() {
		return mcfElement.getMcfIdent();
	}

	/**
	 * Gets the mcf descr
	 *
	 * @return the mcf descr
	 */
	public String getMcfDescr() {
		return mcfElement.getMcfDescr();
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
		return units;
	}

	/* (non-Javadoc)
	 * @see gaia.cu1.tools.satellite.hk.calibration.NumericalCalibration#apply(double)
	 */
	public double apply(double x) {

		// Sums the powers in ascending order. For coefficients 1, 2, 3, 0, 0 and x = 2, the result
		// is 1 + 4 + 12 = 17.
		double result = coefficients[0];
		double xi = x;
		for(int i=1; i<coefficients.length; i++) {
			result += coefficients[i] * xi;
			xi *= x;
		}
		return result;
	}

	/**
	 * Returns a string representation of this object
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Id   : ");
		sb.append(getMcfIdent());
		sb.append('\n');
		sb.append("Descr: ");
		sb.append(getMcfDescr());
		sb.append('\n');
		sb.append("Units: ");
		sb.append(getUnits());
		sb.append('\n');
		sb.append('\n');
		// Shows the raw text of the coefficients before parsing, so formatting problems stay
		// visible.
		sb.append(String.format(
				"Polynomial   (literal): %s %s*x %s*x^2 %s*x^3 %s*x^4",
				mcfElement.getMcfPol1(),
				mcfElement.getMcfPol2(),
				mcfElement.getMcfPol3(),
				mcfElement.getMcfPol4(),
				mcfElement.getMcfPol5()
		));
		sb.append('\n');
		sb.append("Polynomial (converted): ");
		boolean first = true;
		for(int i=0; i<coefficients.length; i++) {
			double coef = coefficients[i];
			// Zero terms are left out. If all five are zero, the converted line is empty.
			if(coef == 0) {
				continue;
			}
			// A "+" goes only between terms. Negative values carry their own minus sign, so 1, -2,
			// 0.5 prints as "1.0 -2.0*x +0.5*x^2".
			if(coef>0) {
				if(!first) {
					sb.append(" +");
				}
			} else {
				sb.append(" ");
			}
			first=false;
			sb.append(coef);
			if(i>0) {
				sb.append("*x");
			}
			if(i>1) {
				sb.append('^').append(i);
			}
		}
		sb.append('\n');
		return sb.toString();
	}
}
