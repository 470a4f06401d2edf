package gaia.cu1.tools.numeric.fouriertransform;

/**
 * Base of the Fft implementations: the data type and the transforms of
 * Complex arrays through the interleaved double[] form.
 */
public abstract class FftAbs implements Fft {

	/** Kind of input data */
	protected fftType type = fftType.REAL;

	@Override
	public void setType(fftType type) {
		this.type = type;
	}

	@Override
	public fftType getType() {
		return type;
	}

	/** Transforms complex data. */
	public Complex[] transform(Complex[] in) {
		fftType t = type;
		setType(fftType.COMPLEX);
		try {
			return doubleToComplexArray(transform(complexToDoubleArray(in)));
		} finally {
			setType(t);
		}
	}

	/** Inverse transform of complex data. */
	public Complex[] inverse(Complex[] in) {
		fftType t = type;
		setType(fftType.COMPLEX);
		try {
			return doubleToComplexArray(inverse(complexToDoubleArray(in)));
		} finally {
			setType(t);
		}
	}

	/** @return the values interleaved (re, im) */
	public static double[] complexToDoubleArray(Complex[] in) {
		double[] out = new double[2 * in.length];
		for (int i = 0; i < in.length; i++) {
			out[2 * i] = in[i].re();
			out[2 * i + 1] = in[i].im();
		}
		return out;
	}

	/** @return the complex values of interleaved (re, im) data */
	public static Complex[] doubleToComplexArray(double[] in) {
		Complex[] out = new Complex[in.length / 2];
		for (int i = 0; i < out.length; i++)
			out[i] = new Complex(in[2 * i], in[2 * i + 1]);
		return out;
	}
}
