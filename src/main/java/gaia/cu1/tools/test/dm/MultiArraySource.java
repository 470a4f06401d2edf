/*
 * Extends Source with a getter and setter pair for each of twelve array properties: two- and
 * three-dimensional arrays of int, short, long, double, float and byte. The interface fixes no
 * shape, so nested arrays may be jagged or hold null rows, and it sets no rule tying one array to
 * another. Callers must check the lengths at each level before indexing.
 */
package gaia.cu1.tools.test.dm;

public interface MultiArraySource extends Source
{

	void setInt2DimArray(int[][] pValue);
	int[][] getInt2DimArray();
	int[][][] getInt3DimArray();
	void setInt3DimArray(int[][][] pValue);
	short[][] getShort2DimArray();
	void setShort2DimArray(short[][] pValue);
	short[][][] getShort3DimArray();
	void setShort3DimArray(short[][][] pValue);
	long[][] getLong2DimArray();
	void setLong2DimArray(long[][] pValue);
	long[][][] getLong3DimArray();
	void setLong3DimArray(long[][][] pValue);
	double[][] getDouble2DimArray();
	void setDouble2DimArray(double[][] pValue);
	double[][][] getDouble3DimArray();
	void setDouble3DimArray(double[][][] pValue);
	float[][][] getFloat3DimArray();
	void setFloat3DimArray(float[][][] pValue);
	float[][] getFloat2DimArray();
	void setFloat2DimArray(float[][] pValue);
	byte[][] getByte2DimArray();
	void setByte2DimArray(byte[][] pValue);
	byte[][][] getByte3DimArray();
	void setByte3DimArray(byte[][][] pValue);

}
