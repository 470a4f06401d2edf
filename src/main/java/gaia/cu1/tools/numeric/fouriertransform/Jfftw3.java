package gaia.cu1.tools.numeric.fouriertransform;

import jnt.FFT.ComplexDoubleFFT_Mixed;

/**
 * N-dimensional FFT with the conventions of FFTW3: data in row-major order,
 * forward sign exp(-2 pi i jk/n), normalised inverse. For real data of
 * dimensions (n0, ..., nd) the transform holds the (n0, ..., nd/2+1)
 * non-redundant complex values, interleaved. Computed in Java, one axis at a
 * time. Without {@link #setDim(int[])} the data are one-dimensional.
 */
public class Jfftw3 extends FftAbs {

	/** Dimensions of the (real or complex) data, null for 1-d */
	private int[] dim;

	public Jfftw3() {
	}

	public Jfftw3(fftType type, int[] dim) {
		setType(type);
		setDim(dim);
	}

	public void setDim(int[] dim) {
		this.dim = dim == null ? null : dim.clone();
	}

	public int[] getDim() {
		return dim;
	}

	private int[] dims(int nValues) {
		return dim != null ? dim : new int[] { nValues };
	}

	@Override
	public double[] transform(double[] in) {
		if (type == fftType.COMPLEX) {
			double[] c = in.clone();
			fftAll(c, dims(in.length / 2), false);
			return c;
		}
		int[] d = dims(in.length);
		double[] c = new double[2 * in.length];
		for (int i = 0; i < in.length; i++)
			c[2 * i] = in[i];
		fftAll(c, d, false);
		// keep indices 0 .. n/2 of the last axis
		int last = d[d.length - 1], half = last / 2 + 1, rows = in.length / last;
		double[] out = new double[2 * rows * half];
		for (int r = 0; r < rows; r++)
			System.arraycopy(c, 2 * r * last, out, 2 * r * half, 2 * half);
		return out;
	}

	@Override
	public double[] inverse(double[] in) {
		if (type == fftType.COMPLEX) {
			double[] c = in.clone();
			fftAll(c, dims(in.length / 2), true);
			return c;
		}
		int[] d = dim != null ? dim : new int[] { 2 * (in.length / 2 - 1) };
		int last = d[d.length - 1], half = last / 2 + 1, rows = in.length / (2 * half), n = rows * last;
		// rebuild the full Hermitian spectrum: X(k) = conj(X(-k))
		double[] c = new double[2 * n];
		for (int r = 0; r < rows; r++) {
			int rm = mirrorRow(r, d);
			for (int k = 0; k < last; k++) {
				int dst = 2 * (r * last + k);
				if (k < half) {
					c[dst] = in[2 * (r * half + k)];
					c[dst + 1] = in[2 * (r * half + k) + 1];
				} else {
					int src = 2 * (rm * half + last - k);
					c[dst] = in[src];
					c[dst + 1] = -in[src + 1];
				}
			}
		}
		fftAll(c, d, true);
		double[] out = new double[n];
		for (int i = 0; i < n; i++)
			out[i] = c[2 * i];
		return out;
	}

	/** @return the row index (all axes but the last) of the negated frequencies */
	private static int mirrorRow(int r, int[] d) {
		int m = 0, stride = 1;
		for (int a = d.length - 2; a >= 0; a--) {
			int i = r / stride % d[a];
			m += ((d[a] - i) % d[a]) * stride;
			stride *= d[a];
		}
		return m;
	}

	/** Transforms 2-d complex data. */
	public Complex[][] transform(Complex[][] in) {
		int nr = in.length, nc = in[0].length;
		double[] c = new double[2 * nr * nc];
		for (int i = 0; i < nr; i++)
			System.arraycopy(complexToDoubleArray(in[i]), 0, c, 2 * i * nc, 2 * nc);
		fftAll(c, new int[] { nr, nc }, false);
		return toMatrix(c, nr, nc);
	}

	/** Transforms 2-d real data. */
	public Complex[][] transform(double[][] in) {
		int nr = in.length, nc = in[0].length;
		double[] c = new double[2 * nr * nc];
		for (int i = 0; i < nr; i++)
			for (int j = 0; j < nc; j++)
				c[2 * (i * nc + j)] = in[i][j];
		fftAll(c, new int[] { nr, nc }, false);
		Complex[][] full = toMatrix(c, nr, nc);
		Complex[][] out = new Complex[nr][];
		for (int i = 0; i < nr; i++)
			out[i] = java.util.Arrays.copyOf(full[i], nc / 2 + 1);
		return out;
	}

	private static Complex[][] toMatrix(double[] c, int nr, int nc) {
		Complex[][] out = new Complex[nr][nc];
		for (int i = 0; i < nr; i++)
			for (int j = 0; j < nc; j++)
				out[i][j] = new Complex(c[2 * (i * nc + j)], c[2 * (i * nc + j) + 1]);
		return out;
	}

	/** In-place transform of interleaved row-major complex data along every axis. */
	private static void fftAll(double[] c, int[] d, boolean inverse) {
		int total = c.length / 2, stride = total;
		for (int a = 0; a < d.length; a++) {
			int n = d[a];
			stride /= n;
			ComplexDoubleFFT_Mixed f = new ComplexDoubleFFT_Mixed(n);
			double[] line = new double[2 * n];
			for (int start = 0; start < total; start++) {
				if (start / stride % n != 0)
					continue;
				for (int k = 0; k < n; k++) {
					line[2 * k] = c[2 * (start + k * stride)];
					line[2 * k + 1] = c[2 * (start + k * stride) + 1];
				}
				if (inverse)
					f.inverse(line);
				else
					f.transform(line);
				for (int k = 0; k < n; k++) {
					c[2 * (start + k * stride)] = line[2 * k];
					c[2 * (start + k * stride) + 1] = line[2 * k + 1];
				}
			}
		}
	}
}
