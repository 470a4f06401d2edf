// Stand-in for the JNT FFT library (jnt.FFT, NIST), which no Maven repository serves:
// the members the tree calls, computed here (radix-2 FFT, or a direct DFT for other sizes).
package jnt.FFT;

/**
 * FFT of complex data of length n, stored interleaved (re, im) in place. The
 * forward transform uses exp(-2 pi i jk/n); {@link #inverse(double[])} is
 * normalised, so it undoes {@link #transform(double[])}.
 */
public abstract class ComplexDoubleFFT {

	protected final int n;

	public ComplexDoubleFFT(int n) {
		if (n <= 0)
			throw new IllegalArgumentException("The length must be positive: " + n);
		this.n = n;
	}

	public void transform(double[] data) {
		fft(data, -1);
	}

	/** Unnormalised transform with exp(+2 pi i jk/n). */
	public void backtransform(double[] data) {
		fft(data, +1);
	}

	public void inverse(double[] data) {
		backtransform(data);
		for (int i = 0; i < 2 * n; i++)
			data[i] /= n;
	}

	private void fft(double[] d, int sign) {
		if (d.length < 2 * n)
			throw new IllegalArgumentException("The data must hold " + n + " complex values");
		if ((n & (n - 1)) != 0) {
			dft(d, sign);
			return;
		}
		for (int i = 1, j = 0; i < n; i++) {
			int bit = n >> 1;
			for (; (j & bit) != 0; bit >>= 1)
				j ^= bit;
			j ^= bit;
			if (i < j) {
				swap(d, 2 * i, 2 * j);
				swap(d, 2 * i + 1, 2 * j + 1);
			}
		}
		for (int len = 2; len <= n; len <<= 1) {
			double a = sign * 2 * Math.PI / len;
			for (int i = 0; i < n; i += len)
				for (int k = 0; k < len / 2; k++) {
					double c = Math.cos(a * k), s = Math.sin(a * k);
					int u = 2 * (i + k), v = 2 * (i + k + len / 2);
					double vr = d[v] * c - d[v + 1] * s, vi = d[v] * s + d[v + 1] * c;
					d[v] = d[u] - vr;
					d[v + 1] = d[u + 1] - vi;
					d[u] += vr;
					d[u + 1] += vi;
				}
		}
	}

	private void dft(double[] d, int sign) {
		double[] out = new double[2 * n];
		for (int k = 0; k < n; k++)
			for (int j = 0; j < n; j++) {
				double a = sign * 2 * Math.PI * ((long) j * k % n) / n;
				double c = Math.cos(a), s = Math.sin(a);
				out[2 * k] += d[2 * j] * c - d[2 * j + 1] * s;
				out[2 * k + 1] += d[2 * j] * s + d[2 * j + 1] * c;
			}
		System.arraycopy(out, 0, d, 0, 2 * n);
	}

	private static void swap(double[] d, int i, int j) {
		double t = d[i];
		d[i] = d[j];
		d[j] = t;
	}
}
