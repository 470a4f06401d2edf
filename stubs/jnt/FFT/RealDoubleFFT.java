// Stand-in for the JNT FFT library (jnt.FFT, NIST), which no Maven repository serves:
// the members the tree calls, computed here through the complex transform.
package jnt.FFT;

/**
 * FFT of real data of even length n, in place. The result is packed: Re(0),
 * Re(n/2), then Re(k), Im(k) for k = 1 .. n/2-1 (forward sign exp(-2 pi i
 * jk/n)). {@link #inverse(double[])} takes the packed form back to the
 * (normalised) real data.
 */
public abstract class RealDoubleFFT {

	protected final int n;

	public RealDoubleFFT(int n) {
		if (n <= 0 || n % 2 != 0)
			throw new IllegalArgumentException("The length must be even and positive: " + n);
		this.n = n;
	}

	public void transform(double[] data) {
		double[] c = new double[2 * n];
		for (int i = 0; i < n; i++)
			c[2 * i] = data[i];
		new ComplexDoubleFFT_Mixed(n).transform(c);
		data[0] = c[0];
		data[1] = c[n];
		System.arraycopy(c, 2, data, 2, n - 2);
	}

	/** Unnormalised inverse of the packed form. */
	public void backtransform(double[] data) {
		double[] c = new double[2 * n];
		c[0] = data[0];
		c[n] = data[1];
		for (int k = 1; k < n / 2; k++) {
			c[2 * k] = data[2 * k];
			c[2 * k + 1] = data[2 * k + 1];
			c[2 * (n - k)] = data[2 * k];
			c[2 * (n - k) + 1] = -data[2 * k + 1];
		}
		new ComplexDoubleFFT_Mixed(n).backtransform(c);
		for (int i = 0; i < n; i++)
			data[i] = c[2 * i];
	}

	public void inverse(double[] data) {
		backtransform(data);
		for (int i = 0; i < n; i++)
			data[i] /= n;
	}

	/**
	 * @return the packed transform as n/2+1 interleaved complex values
	 *         (length n+2)
	 */
	public double[] toWraparoundOrder(double[] data) {
		double[] out = new double[n + 2];
		out[0] = data[0];
		out[n] = data[1];
		System.arraycopy(data, 2, out, 2, n - 2);
		return out;
	}
}
