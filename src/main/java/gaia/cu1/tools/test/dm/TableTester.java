package gaia.cu1.tools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * <p>
 * Title: GAIA DATA MODEL
 * </p>
 * 
 * <p>
 * Description: TableTester element.
 * </p>
 */
public interface TableTester extends GaiaRoot {

    /**
     * Fill the fields with values.
     */
    public void fillValues();

    /**
     * Get the longArray.
     * 
     * @return long[] longArray.
     */
    public long[] getLongArray();

    /**
     * Set the longArray.
     * 
     * @param longArray long[] longArray.
     */
    public void setLongArray(long[] longArray);

    /**
     * Get the intArray.
     * 
     * @return int[] intArray.
     */
    public int[] getIntArray();

    /**
     * Set the intArray.
     * 
     * @param intArray int[] intArray.
     */
    public void setIntArray(int[] intArray);

    /**
     * @param shortArray the shortArray to set
     */
    public void setShortArray(short[] shortArray);
    /**
     * @return the shortArray
     */
    public short[] getShortArray();

    /**
     * Set the floatArray.
     * 
     * @param floatArray float[] floatArray.
     */
    public void setFloatArray(float[] floatArray);

    /**
     * Get the floatarray.
     * 
     * @return float[] floatarray.
     */
    public float[] getFloatArray();

    /**
     * Set the doubleArray.
     * 
     * @param doubleArray double[] doubleArray.
     */
    public void setDoubleArray(double[] doubleArray);

    /**
     * Get the doubleArray.
     * 
     * @return double[] doubleArray.
     */
    public double[] getDoubleArray();

    /**
     * Set the stringArray.
     * 
     * @param stringArray String[] stringArray.
     */
    public void setStringArray(String[] stringArray);

    /**
     * Get the stringarray.
     * 
     * @return String[] stringArray.
     */
    public String[] getStringArray();

    /**
     * Set the charArray.
     * 
     * @param charArray char[] charArray.
     */
    public void setCharArray(char[] charArray);

    /**
     * Get the charArray.
     * 
     * @return char[] charArray.
     */
    public char[] getCharArray();

    /**
     * Set the byteArray.
     * 
     * @param byteArray byte[] byteArray.
     */
    public void setByteArray(byte[] byteArray);

    /**
     * Get the bytearray.
     * 
     * @return byte[] bytearray.
     */
    public byte[] getByteArray();

    /**
     * Set the booleanArray.
     * 
     * @param booleanArray boolean[] booleanArray.
     */
    public void setBooleanArray(boolean[] booleanArray);

    /**
     * Get the booleanArray.
     * 
     * @return boolean[] booleanArray.
     */
    public boolean[] getBooleanArray();

    /**
     * Get the longValue value.
     * 
     * @return long longValue.
     */
    public long getLongVal();

    /**
     * Set the longVal value.
     * 
     * @param longVal long longVal.
     */
    public void setLongVal(long longVal);

    /**
     * Get the intValue value.
     * 
     * @return int intValue.
     */
    public int getIntVal();

    /**
     * Set the intValue value.
     * 
     * @param intVal int intVal.
     */
    public void setIntVal(int intVal);

    /**
     * Get the shortValue value.
     * 
     * @return short shortValue.
     */
    public short getShortVal();

    /**
     * Set the shortValue value.
     * 
     * @param shortVal short shortVal.
     */
    public void setShortVal(short shortVal);

    /**
     * Get the floatVal value.
     * 
     * @return float floatVal.
     */
    public float getFloatVal();

    /**
     * Set the floatVal value.
     * 
     * @param floatVal float floatVal.
     */
    public void setFloatVal(float floatVal);

    /**
     * Get the doubleVal value.
     * 
     * @return double doubleVal.
     */
    public double getDoubleVal();

    /**
     * Set the doubleVal value.
     * 
     * @param doubleVal double doubleVal.
     */
    public void setDoubleVal(double doubleVal);

    /**
     * Get the stringValue value.
     * 
     * @return String stringValue.
     */
    public String getStringVal();

    /**
     * Set the stringValue value.
     * 
     * @param stringVal String stringVal.
     */
    public void setStringVal(String stringVal);

    /**
     * Get the charVal value.
     * 
     * @return char charVal.
     */
    public char getCharVal();

    /**
     * Set the charVal value.
     * 
     * @param charVal char charVal.
     */
    public void setCharVal(char charVal);

    /**
     * Get the byteVal value.
     * 
     * @return byte byteVal.
     */

    public byte getByteVal();

    /**
     * Set the byteVal value.
     * 
     * @param byteVal byte byteVal.
     */
    public void setByteVal(byte byteVal);

    /**
     * Get the booleanVal value.
     * 
     * @return boolean booleanVal.
     */
    public boolean getBooleanVal();

    /**
     * Set the booleanVal value.
     * 
     * @param booleanVal boolean booleanVal.
     */
    public void setBooleanVal(boolean booleanVal);

    /**
     * Set the AstroElementay[] list.
     * 
     * @param astroArray AstroElementay[] AstroElementaryArray.
     */
    public void setAstroElementaryArray(AstroElementary[] astroArray);

    /**
     * Get the AstroElemntay[] list.
     * 
     * @return AstroElementay[] AstroElementay[] list.
     */
    public AstroElementary[] getAstroElementaryArray();

    /**
     * Set the AstroElementay.
     * 
     * @param astro AstroElemntay astro.
     */
    public void setAstroElementary(AstroElementary astro);

    /**
     * Get the AstroElemntay.
     * 
     * @return AstroElemntay AstroElemntay.
     */
    public AstroElementary getAstroElementary();
}
