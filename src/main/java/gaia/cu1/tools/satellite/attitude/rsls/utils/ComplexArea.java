package gaia.cu1.tools.satellite.attitude.rsls.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The union of circular areas.
 */
public class ComplexArea implements Area {

	private final List<CircleArea> circles = new ArrayList<CircleArea>();
	private String name;

	public void add(final CircleArea c) {
		circles.add(c);
	}

	/** @return the circles of the union */
	public List<CircleArea> getCircles() {
		return circles;
	}

	@Override
	public boolean contains(final Place p) {
		return firstContaining(p) >= 0;
	}

	private int firstContaining(final Place p) {
		for (int i = 0; i < circles.size(); i++) {
			if (circles.get(i).contains(p)) {
				return i;
			}
		}
		return -1;
	}

	/** @return the smallest altitude of the circles (see {@link CircleArea#altitude(Place)}) */
	@Override
	public double altitude(final Place p) {
		double alt = Double.MAX_VALUE;
		for (final CircleArea c : circles) {
			alt = Math.min(alt, c.altitude(p));
		}
		return alt;
	}

	/** @return the fraction of the whole sphere covered by the union, as for a {@link CircleArea} */
	@Override
	public double getWeight() {
		return getSquareDegrees() * Math.pow(Math.PI / 180.0, 2) / (4 * Math.PI);
	}

	@Override
	public Place getMidPoint() {
		return circles.isEmpty() ? null : circles.get(0).getMidPoint();
	}

	/** @return the area of the union [square degrees], by sampling the overlaps */
	public double getSquareDegrees() {
		final Random rnd = new Random(0);
		final int n = 10000;
		double sum = 0.0;
		final Place p = new Place();
		for (int i = 0; i < circles.size(); i++) {
			final CircleArea c = circles.get(i);
			int own = 0;
			for (int k = 0; k < n; k++) {
				p.moveToRandom(rnd, c.getMidPoint(), c.getRadius());
				own += firstContaining(p) == i ? 1 : 0;
			}
			sum += c.getSquareDegrees() * own / n;
		}
		return sum;
	}

	/** @return a random place, uniform over the union */
	public Place getRandomPlace(final Random rnd) {
		double total = 0.0;
		for (final CircleArea c : circles) {
			total += c.getSquareDegrees();
		}
		final Place p = new Place();
		while (true) {
			double x = rnd.nextDouble() * total;
			int i = 0;
			while (i < circles.size() - 1 && x > circles.get(i).getSquareDegrees()) {
				x -= circles.get(i++).getSquareDegrees();
			}
			p.moveToRandom(rnd, circles.get(i).getMidPoint(), circles.get(i).getRadius());
			if (firstContaining(p) == i) {
				return p;
			}
		}
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}
}
