/*
 * Extends SourceImpl with two- and three-dimensional arrays of each primitive type. fill assigns a
 * fixed set of small test values to the numeric and char arrays and sets the inherited AstroParam
 * fields. The getter and setter pairs store and return array references as given, with no copy and
 * no shape check. A caller that changes a returned array, or keeps using an array after passing it
 * to a setter, therefore shares that array with this object.
 */
package gaia.cu1.tools.test.dmimpl;

import gaia.cu1.tools.test.dm.MultiArraySource;

public class MultiArraySourceImpl extends SourceImpl implements MultiArraySource  {

    private static final long serialVersionUID = 1272919764443437581L;

    /**
     * Each field stays null until fill or its setter assigns it, and its getter returns null until
     * then.
     */
    private   int[][] _int2DimArray;
    private   int[][][] _int3DimArray;
    private   short[][] _short2DimArray;
    private   short[][][] _short3DimArray;
    private   long[][] _long2DimArray;
    private   long[][][] _long3DimArray;
    private   double[][] _double2DimArray;
    private   double[][][] _double3DimArray;
    private   float[][] _float2DimArray;
    private   float[][][] _float3DimArray;
    private   byte[][] _byte2DimArray;
    private   byte[][][] _byte3DimArray;
    private   boolean[][] _boolean2DimArray;
    private   boolean[][][] _boolean3DimArray;
    private   char[][] _char2DimArray;
    private   char[][][] _char3DimArray;


    /**
     * Fill matrices with values
     */
    public void fill() {

        // AstroParam and AstroParamError each get six zeros through the inherited setters.
        setAstroParam(new double[] { 0, 0, 0, 0, 0, 0 });
        setAstroParamError(new double[] { 0, 0, 0, 0, 0, 0 });

        // Each numeric 2D array is 2 x 3 with element [i][j] = 3*i + j. For example, [1][2] is 5.
        _int2DimArray = new int[][] {{0, 1, 2}, {3, 4, 5}};
        // Each 3D array holds the same 2 x 3 block twice, so [1][0][2] equals [0][0][2], which is
        // 2. Each literal creates its own inner arrays, so writing to one block leaves the other
        // unchanged.
        _int3DimArray = new int[][][] {{{0, 1, 2}, {3, 4, 5}}, {{0, 1, 2}, {3, 4, 5}}};
        // The int literals 0 to 5 are accepted for short and byte elements because each is a
        // constant within the element type's range. A value such as 200 would not compile for
        // byte.
        _short2DimArray = new short[][] {{0, 1, 2}, {3, 4, 5}};
        _short3DimArray = new short[][][] {{{0, 1, 2}, {3, 4, 5}}, {{0, 1, 2}, {3, 4, 5}}};
        _long2DimArray = new long[][] {{0, 1, 2}, {3, 4, 5}};
        _long3DimArray = new long[][][] {{{0, 1, 2}, {3, 4, 5}}, {{0, 1, 2}, {3, 4, 5}}};
        _double2DimArray = new double[][] {{0, 1, 2}, {3, 4, 5}};
        _double3DimArray = new double[][][] {{{0, 1, 2}, {3, 4, 5}}, {{0, 1, 2}, {3, 4, 5}}};
        // The float arrays hold the same numbers as 0.0f through 5.0f.
        _float2DimArray = new float[][] {{0, 1, 2}, {3, 4, 5}};
        _float3DimArray = new float[][][] {{{0, 1, 2}, {3, 4, 5}}, {{0, 1, 2}, {3, 4, 5}}};
        _byte2DimArray = new byte[][] {{0, 1, 2}, {3, 4, 5}};
        _byte3DimArray = new byte[][][] {{{0, 1, 2}, {3, 4, 5}}, {{0, 1, 2}, {3, 4, 5}}};
        
        // The char arrays use the same layout with letters: element [i][j] is 'A' + 3*i + j, so
        // [1][1] is 'E'.
        _char2DimArray = new char[][] {{'A', 'B', 'C'}, {'D', 'E', 'F'}};
        _char3DimArray = new char[][][] {{{'A', 'B', 'C'}, {'D', 'E', 'F'}}, {{'A', 'B', 'C'}, {'D', 'E', 'F'}}};
    }

    /**
     * Stores the caller's reference. A later call to fill replaces it with a new array.
     */
    @Override
    public void setInt2DimArray(int[][] int2DimArray) {
        this._int2DimArray = int2DimArray;
    }

    @Override
    public int[][] getInt2DimArray() {
        return _int2DimArray;
    }
    
    @Override
    public void setInt3DimArray(int[][][] int3DimArray) {
        this._int3DimArray = int3DimArray;
    }
    
    @Override
    public int[][][] getInt3DimArray() {
        return _int3DimArray;
    }
    
    @Override
    public void setShort2DimArray(short[][] short2DimArray) {
        this._short2DimArray = short2DimArray;
    }
    
    @Override
    public short[][] getShort2DimArray() {
        return _short2DimArray;
    }
    
    @Override
    public void setShort3DimArray(short[][][] short3DimArray) {
        this._short3DimArray = short3DimArray;
    }

    @Override
    public short[][][] getShort3DimArray() {
        return _short3DimArray;
    }
    
    @Override
    public void setLong2DimArray(long[][] long2DimArray) {
        this._long2DimArray = long2DimArray;
    }
    
    @Override
    public long[][] getLong2DimArray() {
        return _long2DimArray;
    }
    
    @Override
    public void setLong3DimArray(long[][][] long3DimArray) {
        this._long3DimArray = long3DimArray;
    }
    
    @Override
    public long[][][] getLong3DimArray() {
        return _long3DimArray;
    }
    
    @Override
    public void setDouble2DimArray(double[][] double2DimArray) {
        this._double2DimArray = double2DimArray;
    }
    
    @Override
    public double[][] getDouble2DimArray() {
        return _double2DimArray;
    }
    
    @Override
    public double[][][] getDouble3DimArray() {
        return _double3DimArray;
    }
    
    @Override
    public void setDouble3DimArray(double[][][] double3DimArray) {
        this._double3DimArray = double3DimArray;
    }
    
    @Override
    public float[][][] getFloat3DimArray() {
        return _float3DimArray;
    }
    
    @Override
    public void setFloat3DimArray(float[][][] float3DimArray) {
        this._float3DimArray = float3DimArray;
    }
    
    @Override
    public float[][] getFloat2DimArray() {
        return _float2DimArray;
    }
    
    @Override
    public void setFloat2DimArray(float[][] float2DimArray) {
        this._float2DimArray = float2DimArray;
    }
    
    @Override
    public byte[][] getByte2DimArray() {
        return _byte2DimArray;
    }
    
    @Override
    public void setByte2DimArray(byte[][] byte2DimArray) {
        this._byte2DimArray = byte2DimArray;
    }
    
    @Override
    public byte[][][] getByte3DimArray() {
        return _byte3DimArray;
    }
    
    @Override
    public void setByte3DimArray(byte[][][] byte3DimArray) {
        // No shape check is made, so ragged or null arrays are stored as given.
        this._byte3DimArray = byte3DimArray;
    }
}
