package gaia.cu1.tools.graphics.util;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * Shapes for the points of a dataset, centred on 0; the size is the width in pixels. All are
 * serializable, as datasets keep them.
 */
public final class DatasetShape {
	private static final double DEFAULT_SIZE = 5.0;

	private DatasetShape() {
	}

	public static Shape circle() {
		return circle(DEFAULT_SIZE);
	}

	public static Shape circle(double size) {
		return new Ellipse2D.Double(-size / 2, -size / 2, size, size);
	}

	public static Shape square() {
		return square(DEFAULT_SIZE);
	}

	public static Shape square(double size) {
		return new Rectangle2D.Double(-size / 2, -size / 2, size, size);
	}

	public static Shape triangle() {
		return triangle(DEFAULT_SIZE);
	}

	public static Shape triangle(double size) {
		return polygon(size / 2, new double[] { 0, -1, 0.866, 0.5, -0.866, 0.5 });
	}

	public static Shape diamond(double size) {
		return polygon(size / 2, new double[] { 0, -1, 1, 0, 0, 1, -1, 0 });
	}

	public static Shape star() {
		return star(DEFAULT_SIZE);
	}

	/**
	 * A five-pointed star, its inner corners at 0.4 of the outer radius.
	 */
	public static Shape star(double size) {
		double[] xy = new double[20];
		for (int i = 0; i < 10; i++) {
			double r = i % 2 == 0 ? 1 : 0.4;
			double a = Math.PI * i / 5 - Math.PI / 2;
			xy[2 * i] = r * Math.cos(a);
			xy[2 * i + 1] = r * Math.sin(a);
		}
		return polygon(size / 2, xy);
	}

	/**
	 * A plus sign whose arms are a fifth of the size wide.
	 */
	public static Shape cross(double size) {
		double t = 0.2;
		return polygon(size / 2, new double[] { -t, -1, t, -1, t, -t, 1, -t, 1, t, t, t, t, 1, -t, 1, -t, t, -1, t, -1,
				-t, -t, -t });
	}

	private static Shape polygon(double radius, double[] xy) {
		Path2D.Double path = new Path2D.Double();
		path.moveTo(radius * xy[0], radius * xy[1]);
		for (int i = 2; i < xy.length; i += 2) {
			path.lineTo(radius * xy[i], radius * xy[i + 1]);
		}
		path.closePath();
		return path;
	}
}
