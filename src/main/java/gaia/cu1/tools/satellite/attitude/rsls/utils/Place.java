package gaia.cu1.tools.satellite.attitude.rsls.utils;

import gaia.cu1.tools.numeric.algebra.GVector3d;

import java.util.Random;

/**
 * A point on the celestial sphere, given by right ascension and declination [rad].
 */
public class Place {

	private double alpha;
	private double delta;

	public Place() {
	}

	public Place(final double alpha, final double delta) {
		setAngles(alpha, delta);
	}

	/** A random place, uniform on the sphere. */
	public Place(final Random rnd) {
		setAngles(2 * Math.PI * rnd.nextDouble(), Math.asin(2 * rnd.nextDouble() - 1));
	}

	public Place(final GVector3d v) {
		setAngles(v.getLongitude(), v.getLatitude());
	}

	public double getAlpha() {
		return alpha;
	}

	public double getDelta() {
		return delta;
	}

	public void setAngles(final double alpha, final double delta) {
		this.alpha = alpha;
		this.delta = delta;
	}

	/** @return the unit vector of the place */
	public GVector3d toVector() {
		return new GVector3d(alpha, delta);
	}

	/** @return the angular distance to p [rad] */
	public double getAngleTo(final Place p) {
		return toVector().angleTo(p.toVector());
	}

	/** Moves this place to a random point, uniform within the radius [rad] around the centre. */
	public void moveToRandom(final Random rnd, final Place centre, final double radius) {
		final double rho = Math.acos(1 - rnd.nextDouble() * (1 - Math.cos(radius)));
		final double pa = 2 * Math.PI * rnd.nextDouble();
		// point at distance rho and position angle pa from the centre
		final GVector3d[] triad = GVector3d.localTriad(centre.getAlpha(), centre.getDelta());
		final GVector3d v = new GVector3d(triad[2]).scale(Math.cos(rho)).scaleAdd(Math.sin(rho) * Math.sin(pa), triad[0])
				.scaleAdd(Math.sin(rho) * Math.cos(pa), triad[1]);
		setAngles(v.getLongitude(), v.getLatitude());
	}

	@Override
	public String toString() {
		return "(" + alpha + ", " + delta + ")";
	}
}
