package gaia.cu1.tools.graphics.util;

import gaia.cu1.tools.astro.coordinate.CoordinateTransformation;
import gaia.cu1.tools.graphics.datasetimpl.XYDatasetImpl;
import gaia.cu1.tools.numeric.algebra.DirectionCosineMatrix;
import gaia.cu1.tools.numeric.algebra.GVector3d;

import java.util.Arrays;

/**
 * The fundamental planes of the sky, to overlay on sky maps.
 */
public enum FundamentalPlanes {
	GALACTIC(CoordinateTransformation.fromGalToICRS), ECLIPTIC(CoordinateTransformation.fromEclToICRS);

	private static final int N_POINTS = 360;

	private final DirectionCosineMatrix toIcrs;

	private FundamentalPlanes(DirectionCosineMatrix toIcrs) {
		this.toIcrs = toIcrs;
	}

	/**
	 * @return the great circle of the plane as ICRS longitude and latitude [rad], drawn as a line
	 */
	public XYDatasetImpl getPlaneIcrs() {
		XYDatasetImpl plane = new XYDatasetImpl(name().charAt(0) + name().substring(1).toLowerCase() + " plane",
				N_POINTS);
		double[][] points = new double[N_POINTS][];
		for (int i = 0; i < N_POINTS; i++) {
			double l = 2 * Math.PI * i / N_POINTS;
			GVector3d icrs = toIcrs.times(new GVector3d(Math.cos(l), Math.sin(l), 0));
			points[i] = new double[] { icrs.getLongitude(), icrs.getLatitude() };
		}
		// in order of longitude, so that the line does not cross the map where it wraps
		Arrays.sort(points, (a, b) -> Double.compare(a[0], b[0]));
		for (double[] point : points) {
			plane.add(point[0], point[1]);
		}
		plane.setLineVisible(true);
		plane.setShapeVisible(false);
		return plane;
	}
}
