package gaia.cu1.tools.numeric.algebra;

import java.io.Serializable;

/**
 * A 3x3 matrix of doubles.
 */
public class GMatrix3d implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	/** The identity matrix; do not modify. */
	public static final GMatrix3d identity = new GMatrix3d(1, 0, 0, 0, 1, 0, 0, 0, 1);

	/** Elements, m[row][column] */
	protected final double[][] m = new double[3][3];

	/** Zero matrix. */
	public GMatrix3d() {
	}

	/**
	 * @param m00 ... m22 the elements row by row
	 */
	public GMatrix3d(double m00, double m01, double m02, double m10, double m11, double m12, double m20, double m21,
			double m22) {
		m[0][0] = m00; m[0][1] = m01; m[0][2] = m02;
		m[1][0] = m10; m[1][1] = m11; m[1][2] = m12;
		m[2][0] = m20; m[2][1] = m21; m[2][2] = m22;
	}

	public GMatrix3d(GMatrix3d a) {
		set(a);
	}

	public double get(int i, int j) {
		return m[i][j];
	}

	public GMatrix3d set(int i, int j, double v) {
		m[i][j] = v;
		return this;
	}

	public GMatrix3d set(GMatrix3d a) {
		for (int i = 0; i < 3; i++)
			System.arraycopy(a.m[i], 0, m[i], 0, 3);
		return this;
	}

	/**
	 * Multiplies the vector by this matrix in place.
	 * 
	 * @return v, now this v
	 */
	public GVector3d times(GVector3d v) {
		double x = v.x(), y = v.y(), z = v.z();
		return v.set(m[0][0] * x + m[0][1] * y + m[0][2] * z, m[1][0] * x + m[1][1] * y + m[1][2] * z,
				m[2][0] * x + m[2][1] * y + m[2][2] * z);
	}

	/**
	 * Stores the product a b in this matrix.
	 */
	protected GMatrix3d setProduct(GMatrix3d a, GMatrix3d b) {
		double[][] p = new double[3][3];
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				p[i][j] = a.m[i][0] * b.m[0][j] + a.m[i][1] * b.m[1][j] + a.m[i][2] * b.m[2][j];
		for (int i = 0; i < 3; i++)
			System.arraycopy(p[i], 0, m[i], 0, 3);
		return this;
	}

	/** @return a new matrix, this a */
	public GMatrix3d timesNew(GMatrix3d a) {
		return new GMatrix3d().setProduct(this, a);
	}

	/** @return a new matrix, the transpose of this */
	public GMatrix3d transpose() {
		GMatrix3d t = new GMatrix3d();
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				t.m[i][j] = m[j][i];
		return t;
	}

	public boolean equals(GMatrix3d a, double tol) {
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				if (Math.abs(m[i][j] - a.m[i][j]) > tol)
					return false;
		return true;
	}

	@Override
	public GMatrix3d clone() {
		return new GMatrix3d(this);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (double[] r : m)
			sb.append(r[0]).append(' ').append(r[1]).append(' ').append(r[2]).append('\n');
		return sb.toString();
	}
}
