package gaia.cu1.tools.graphics.util;

import java.awt.Color;
import java.awt.Paint;
import java.io.Serializable;
import java.util.Objects;

import org.jfree.util.PublicCloneable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class manages a color gradient between a start and an end color
 * (by default from white to black). This is much more flexible than using a
 * PaintScale, in which only few colors can be defined.
 *
 */
public class PaintGradient implements ColorScale, PublicCloneable,
		Serializable {

	/** For serialization */
	private static final long serialVersionUID = 1L;

	/** The start color */
	private final Color start;
	/** The end color */
	private final Color end;
	/** The lower bound */
	private double lowerBound = Double.MAX_VALUE;
	/** The upper bound */
	private double upperBound = Double.MIN_VALUE;

	/** Color information */
	private int r1, g1, b1, r2, g2, b2;
	/** Color information */
	private float incR, incG, incB;

	/** Class logger */
	private Logger logger = LoggerFactory.getLogger(PaintGradient.class);

	/**
	 * Construct a gradient based on default white to black spectrum on range 0
	 * to 1.
	 */
	public PaintGradient() {
		start = Color.white;
		end = Color.black;
		lowerBound = 0d;
		upperBound = 1d;
		// initialize reads start and end, so it must run after they are assigned. A null colour
		// makes it throw NullPointerException.
		initialize();
	}

	/**
	 * Constructs a gradient based on a start and end color with default range
	 * of 0 to 1.
	 *
	 * @param start start {@link Color}
	 * @param end end {@link Color}
	 */
	public PaintGradient(Color start, Color end) {
		this.start = start;
		this.end = end;
		this.lowerBound = 0d;
		this.upperBound = 1d;
		initialize();
	}

	/**
	 * Constructs a gradient based on a start and end color with the specified
	 * limits lo and up.
	 *
	 * @param start start {@link Color}
	 * @param end end {@link Color}
	 * @param lo lower gradient bound
	 * @param up upper gradient bound
	 * @throws IllegalArgumentException if lo >= up
	 */
	public PaintGradient(Color start, Color end, double lo, double up) {
		this.start = start;
		this.end = end;
		// Equal bounds are rejected because getPaint divides by upperBound - lowerBound.
		if (lo >= up)
			throw new IllegalArgumentException(
					"The lower bound must be lower than the upper bound.");
		this.lowerBound = lo;
		this.upperBound = up;
		initialize();
	}

	/** Initialize color information */
	protected void initialize() {
		r1 = start.getRed();
		g1 = start.getGreen();
		b1 = start.getBlue();
		r2 = end.getRed();
		g2 = end.getGreen();
		b2 = end.getBlue();
		// The increments are signed; a channel that decreases from start to end has a negative
		// increment.
		incR = r2 - r1;
		incG = g2 - g1;
		incB = b2 - b1;
	}

	/**
	 * Sets the lower bound.
	 * 
	 * @param lo lower boundary of new range
	 */
	public void setLowerBound(double lo) {
		// The bound setters do no ordering check; the lower bound must stay below the upper one
		// for getPaint's division.
		this.lowerBound = lo;
	}

	/**
	 * Sets the upper bound.
	 * 
	 * @param up upper boundary of new range
	 */
	public void setUpperBound(double up) {
		this.upperBound = up;
	}

	/**
	 * Returns the lower bound.
	 *
	 * @return the lower bound.
	 * @see #getUpperBound()
	 */
	@Override
	public double getLowerBound() {
		return this.lowerBound;
	}

	/**
	 * Returns the upper bound.
	 *
	 * @return the upper bound.
	 * @see #getLowerBound()
	 */
	@Override
	public double getUpperBound() {
		return this.upperBound;
	}

	/**
	 * To get the corresponding {@link Paint} color for a given (z) value.
	 *
	 * @param z value of interest
	 * @return Paint object
	 */
	@Override
	public Paint getPaint(final double z) {
		// Values outside the range are clamped to the end or start colour. A NaN z passes both
		// tests, and the int casts turn NaN into 0, giving RGB 0,0,0.
		if (z > upperBound) {
			return end;
		} else if (z < lowerBound) {
			return start;
		} else {
			// f is 0 at lowerBound and 1 at upperBound. For white to black on 0..1, z = 0.5 gives
			// 255 - 127.5, which truncates to 127 per channel.
			final float f = (float) ((z - lowerBound) / (upperBound - lowerBound));
			return new Color((int) (r1 + (incR * f)),
					(int) (g1 + (incG * f)),
					(int) (b1 + (incB * f)));
		}
	}

	/**
	 * Tests this gradient object for equality with another object.
	 *
	 * @param obj the object to test (<code>null</code> permitted).
	 * @return a boolean.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof PaintGradient)) {
			return false;
		}
		PaintGradient that = (PaintGradient) obj;
		// The colours and the bounds take part in equality.
		if (!this.start.equals(that.start) || !this.end.equals(that.end)) {
			return false;
		}
		if (this.lowerBound != that.lowerBound) {
			return false;
		}
		if (this.upperBound != that.upperBound) {
			return false;
		}
		return true;
	}

	/**
	 * Returns a hash code consistent with {@link #equals(Object)}.
	 *
	 * @return the hash code.
	 */
	@Override
	public int hashCode() {
		// Adding 0d maps -0.0 to 0.0, matching the == comparison in equals.
		return Objects.hash(start, end, lowerBound + 0d, upperBound + 0d);
	}

	/**
	 * Returns a clone of this object.
	 *
	 * @return the clone.
	 * @throws java.lang.CloneNotSupportedException If some component of this
	 * color scale isn't cloneable.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies fields, so the clone shares the same start and end Color instances.
		return super.clone();
	}

	@Override
	public void setGamma(double gamma) {
		logger.warn("Not implemented: PaintGradient.setGamma()");
	}

	@Override
	public void invert() {
		logger.warn("Not implemented: PaintGradient.invert()");
	}
}
