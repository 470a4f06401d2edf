package gaia.cu1.tools.numeric.algebra;

/**
 * A rotation matrix. The matrix built from a unit quaternion q transforms the
 * components of a vector into the frame rotated by q: R v = q* v q.
 */
public class DirectionCosineMatrix extends GMatrix3d {

	private static final long serialVersionUID = 1L;

	/** The identity. */
	public DirectionCosineMatrix() {
		super(identity);
	}

	public DirectionCosineMatrix(GMatrix3d a) {
		super(a);
	}

	/**
	 * @param r0 first row
	 * @param r1 second row
	 * @param r2 third row
	 */
	public DirectionCosineMatrix(GVector3d r0, GVector3d r1, GVector3d r2) {
		super(r0.x(), r0.y(), r0.z(), r1.x(), r1.y(), r1.z(), r2.x(), r2.y(), r2.z());
	}

	/**
	 * @param q rotation (normalised here, not modified)
	 */
	public DirectionCosineMatrix(Quaternion q) {
		Quaternion u = new Quaternion(q).normalize();
		double x = u.getX(), y = u.getY(), z = u.getZ(), w = u.getW();
		m[0][0] = 1 - 2 * (y * y + z * z); m[0][1] = 2 * (x * y + z * w); m[0][2] = 2 * (x * z - y * w);
		m[1][0] = 2 * (x * y - z * w); m[1][1] = 1 - 2 * (x * x + z * z); m[1][2] = 2 * (y * z + x * w);
		m[2][0] = 2 * (x * z + y * w); m[2][1] = 2 * (y * z - x * w); m[2][2] = 1 - 2 * (x * x + y * y);
	}

	/**
	 * Frame rotation by <code>angle</code> [rad] about <code>axis</code>.
	 */
	public DirectionCosineMatrix(GVector3d axis, double angle) {
		this(new Quaternion(axis, angle));
	}

	/** @return a new matrix, this a */
	public DirectionCosineMatrix timesNew(DirectionCosineMatrix a) {
		DirectionCosineMatrix p = new DirectionCosineMatrix();
		p.setProduct(this, a);
		return p;
	}

	/** @return a new matrix, the inverse (transpose) of this */
	@Override
	public DirectionCosineMatrix transpose() {
		return new DirectionCosineMatrix(super.transpose());
	}
}
