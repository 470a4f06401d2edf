package gaia.cu1.tools.numeric.fouriertransform;

import java.io.Serializable;

/**
 * An immutable complex number.
 */
public class Complex implements Serializable {

	private static final long serialVersionUID = 1L;

	private final double re;
	private final double im;

	public Complex(double re, double im) {
		this.re = re;
		this.im = im;
	}

	/** @return the real part */
	public double re() {
		return re;
	}

	/** @return the imaginary part */
	public double im() {
		return im;
	}

	@Override
	public String toString() {
		return re + (im < 0 ? " - " : " + ") + Math.abs(im) + "i";
	}
}
