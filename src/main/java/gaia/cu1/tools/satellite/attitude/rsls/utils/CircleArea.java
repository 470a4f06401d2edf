package gaia.cu1.tools.satellite.attitude.rsls.utils;

/**
 * A circular area (spherical cap) on the sky.
 */
public class CircleArea implements Area {

	private static final double SQDEG_PER_SR = Math.pow(180.0 / Math.PI, 2);

	private final Place centre;
	private final double radius;

	/**
	 * @param centre centre of the circle
	 * @param radius its radius [rad]
	 */
	public CircleArea(final Place centre, final double radius) {
		this.centre = centre;
		this.radius = radius;
	}

	@Override
	public boolean contains(final Place p) {
		return centre.getAngleTo(p) <= radius;
	}

	/**
	 * @return the angular distance [rad] between the area and the great circle of pole p (zero if
	 *         the great circle crosses the area)
	 */
	@Override
	public double altitude(final Place p) {
		return Math.max(0.0, Math.abs(0.5 * Math.PI - centre.getAngleTo(p)) - radius);
	}

	/** @return the fraction of the whole sphere covered, (1 - cos r) / 2 */
	@Override
	public double getWeight() {
		return 0.5 * (1 - Math.cos(Math.max(0.0, Math.min(Math.PI, radius))));
	}

	@Override
	public Place getMidPoint() {
		return centre;
	}

	public double getRadius() {
		return radius;
	}

	/** @return the area [square degrees] */
	public double getSquareDegrees() {
		final double r = Math.max(0.0, Math.min(Math.PI, radius));
		return 2 * Math.PI * (1 - Math.cos(r)) * SQDEG_PER_SR;
	}
}
