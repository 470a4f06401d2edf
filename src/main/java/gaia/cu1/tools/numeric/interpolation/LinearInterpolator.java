package gaia.cu1.tools.numeric.interpolation;

import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.numeric.algebra.GVectorNd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Linear interpolation in a sample of (x, y) points, sorted by x when set.
 * Outside the sample the end segments are continued.
 */
public class LinearInterpolator {

	private double[] x;
	private double[] y;

	/** Sets the sample; it is sorted by increasing x. */
	public void setSample(GVectorNd xs, GVectorNd ys) {
		setSorted(xs.toArray(), ys.toArray());
	}

	/** Sets the sample from two double columns of a table. */
	public void setSample(GaiaTable table, String colX, String colY) throws GaiaDataAccessException {
		List<Double> lx = new ArrayList<Double>(), ly = new ArrayList<Double>();
		while (table.next()) {
			lx.add(table.getDouble(colX));
			ly.add(table.getDouble(colY));
		}
		double[] ax = new double[lx.size()], ay = new double[ly.size()];
		for (int i = 0; i < ax.length; i++) {
			ax[i] = lx.get(i);
			ay[i] = ly.get(i);
		}
		setSorted(ax, ay);
	}

	private void setSorted(final double[] xs, final double[] ys) {
		Integer[] idx = new Integer[xs.length];
		for (int i = 0; i < idx.length; i++)
			idx[i] = i;
		Arrays.sort(idx, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return Double.compare(xs[a], xs[b]);
			}
		});
		x = new double[xs.length];
		y = new double[xs.length];
		for (int i = 0; i < idx.length; i++) {
			x[i] = xs[idx[i]];
			y[i] = ys[idx[i]];
		}
	}

	public double[] getX() {
		return x;
	}

	public double[] getY() {
		return y;
	}

	/** @return true if a sample of at least two points with equal lengths is set */
	public boolean getSampleStatus() {
		return x != null && y != null && x.length == y.length && x.length > 1;
	}

	/** @return true if the sample abscissae are increasing */
	public boolean getOrderStatus() {
		if (x == null)
			return false;
		for (int i = 1; i < x.length; i++)
			if (x[i] < x[i - 1])
				return false;
		return true;
	}

	public double getValue(double xp) {
		return getValue(x, y, xp);
	}

	/** @return the value at x on the line through (x0, y0) and (x1, y1) */
	public static double getValue(double x0, double y0, double x1, double y1, double x) {
		return y0 + (y1 - y0) * (x - x0) / (x1 - x0);
	}

	/** @return values at xp of the sample (xs increasing) */
	public static double[] getValue(double[] xs, double[] ys, double[] xp) {
		double[] out = new double[xp.length];
		for (int i = 0; i < xp.length; i++)
			out[i] = getValue(xs, ys, xp[i]);
		return out;
	}

	public static GVectorNd getValue(GVectorNd xs, GVectorNd ys, GVectorNd xp) {
		return new GVectorNd(getValue(xs.getArrayRef(), ys.getArrayRef(), xp.getArrayRef()));
	}

	private static double getValue(double[] xs, double[] ys, double xp) {
		int i = Arrays.binarySearch(xs, xp);
		if (i >= 0)
			return ys[i];
		i = Math.max(0, Math.min(xs.length - 2, -i - 2));
		return getValue(xs[i], ys[i], xs[i + 1], ys[i + 1], xp);
	}
}
