package gaia.cu1.tools.numeric.fouriertransform;

/**
 * Fast Fourier transform of real or complex data. Complex data are
 * interleaved (re, im); the transform of real data of length n gives the
 * n/2+1 non-redundant complex values, interleaved. The inverse is normalised.
 */
public interface Fft {

	/** Kind of input data */
	public enum fftType {
		REAL, COMPLEX
	}

	public double[] transform(double[] in);

	public double[] inverse(double[] in);

	public void setType(fftType type);

	public fftType getType();
}
