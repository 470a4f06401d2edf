package gaia.cu1.tools.numeric.algebra;

/**
 * Objects of the plane that can be scaled, rotated and linearly transformed.
 * 
 * @param <T> the implementing type
 */
public interface LinearlyTransformable<T> {

	/** Scales the first coordinate by <code>scaleX</code> and the second by <code>scaleY</code>. */
	public T scale(double scaleX, double scaleY);

	/** Rotates the coordinate axes by <code>angle</code> [rad]. */
	public T rotate(double angle);

	/** Applies the 2x2 matrix <code>array</code> (row i gives output i). */
	public T linearTransform(double[][] array);
}
