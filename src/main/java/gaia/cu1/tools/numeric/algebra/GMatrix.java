package gaia.cu1.tools.numeric.algebra;

import gaia.cu1.tools.exception.GaiaNumericException;

import java.text.DecimalFormat;

/**
 * Interface for Gaia type matrices. The operations act in place on the matrix
 * and return it, unless stated otherwise.
 * 
 * @param <M> the implementing matrix type
 * @param <V> the vector type the matrix multiplies
 */
public interface GMatrix<M extends GMatrix<M, V>, V> {

	public int getRowDimension();

	public int getColumnDimension();

	/** @return true if the matrix is square */
	public boolean isSquared();

	public double get(int i, int j);

	public M set(int i, int j, double s);

	public M set(M b);

	/** @return a copy of the elements, [row][column] */
	public double[][] toArray();

	public V getRowVector(int i);

	public V getColumnVector(int j);

	public M add(M b);

	public M sub(M b);

	public M scale(double s);

	public M negate();

	/** @return the product this b */
	public M times(M b);

	/** @return the product this b */
	public V times(V b);

	public M transpose();

	public M inverse() throws GaiaNumericException;

	public double det();

	public double trace();

	public M clone();

	public boolean equals(M m, double tolerance);

	public String toString(DecimalFormat df);
}
