/*
 * Carries one value and one array of each Java primitive type, along with a String value, a String
 * array and AstroElementary objects, each with a getter and setter. fillValues loads fixed,
 * easy-to-check contents into all of them in a single call. Until it or a setter runs, arrays and
 * objects are null and numbers are zero or false. Setters store the given array or object
 * reference as it is, and getters return that same reference, so a caller who changes an array
 * changes this object. The static testStatic is shared by all instances.
 */
package gaia.cu1.tools.test.dmimpl;

import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.test.dm.AstroElementary;
import gaia.cu1.tools.test.dm.TableTester;

import java.io.Serializable;

public class TableTesterImpl extends GaiaRootImpl implements TableTester, Serializable {
    
    private static final long serialVersionUID = -9180320421111504013L;
    
    /**
     * Static, so it belongs to the class rather than to any instance and is left out when an
     * instance goes through Java serialization; fillValues sets it to 5.
     */
    public static long testStatic;

    private long[] longArray;
    private int[] intArray;
    private short[] shortArray;
    private float[] floatArray;
    private double[] doubleArray;
    private String[] stringArray;
    private char[] charArray;
    private byte[] byteArray;
    private boolean[] booleanArray;
    private long longVal;
    private int intVal;
    private short shortVal;
    private float floatVal;
    private double doubleVal;
    private String stringVal;
    private char charVal;
    private byte byteVal;
    private boolean booleanVal;
    /**
     * The brackets placed after the name make this the same type as AstroElementary[].
     */
    private AstroElementary aeArr[];
    private AstroElementary ae;

    /**
     * The numeric arrays hold 1 to 6, the String, char and boolean arrays hold four entries each,
     * and the scalars run 1, 2, 3, 4.0 and 5.0 from long through double. Each call builds new
     * arrays and objects, replacing any earlier ones.
     */
    public void fillValues() {
      longArray    = new long[] { 1, 2, 3, 4, 5, 6 };
      intArray     = new int[] { 1, 2, 3, 4, 5, 6 };
      shortArray   = new short[] { 1, 2, 3, 4, 5, 6 };
      floatArray   = new float[] { 1, 2, 3, 4, 5, 6 };
      doubleArray  = new double[] { 1, 2, 3, 4, 5, 6 };
      stringArray  = new String[] { "Hi", "There", "I am", "an Array" };
      charArray    = new char[] { 'A', 'B', 'c', 'd' };
      byteArray    = new byte[] { 1, 2, 3, 4, 5, 6 };
      booleanArray = new boolean[] { false, true, false, true };
      longVal      = 1L;
      intVal       = 2;
      shortVal     = (short) 3;
      floatVal     = (float) 4.0;
      doubleVal    = 5.0d;
      stringVal    = "Hello";
      charVal      = 'D';
      byteVal      = (byte) 10;
      booleanVal   = true;
      // Three elements with bg values 1, 2 and 3, each holding five transit times that start at 0,
      // 10 and 20.
      AstroElementary ae1= new AstroElementaryImpl();
      ae1.setBg(1);
      ae1.setTransitTimes(new long[] {0, 1, 2, 3, 4});
      AstroElementary ae2= new AstroElementaryImpl();
      ae2.setBg(2);
      ae2.setTransitTimes(new long[] {10, 11, 12, 13, 14});
      AstroElementary ae3= new AstroElementaryImpl();
      ae3.setBg(3);
      ae3.setTransitTimes(new long[] {20, 21, 22, 23, 24});
      aeArr = new AstroElementary[] {ae1, ae2, ae3};
      // ae is the same object as aeArr[0], so a change made through one shows through the other.
      ae = ae1;
      // Writes the shared static, which every instance sees.
      testStatic = 5L;
    }

    public AstroElementary getAstroElementary() {
        return ae;
    }

    public AstroElementary[] getAstroElementaryArray() {
        return aeArr;
    }

    public boolean getBooleanVal() {
        return booleanVal;
    }

    public boolean[] getBooleanArray() {
        return booleanArray;
    }

    public byte getByteVal() {
        return byteVal;
    }

    public byte[] getByteArray() {
        return byteArray;
    }

    public char getCharVal() {
        return charVal;
    }

    public char[] getCharArray() {
        return charArray;
    }
    
    public double getDoubleVal() {
        return doubleVal;
    }

    public double[] getDoubleArray() {
        return doubleArray;
    }

    public float getFloatVal() {
        return floatVal;
    }

    public float[] getFloatArray() {
        return floatArray;
    }

    public int getIntVal() {
        return intVal;
    }

    public int[] getIntArray() {
        return intArray;
    }

    public long getLongVal() {
        return longVal;
    }

    public long[] getLongArray() {
        return longArray;
    }

    public short getShortVal() {
        return shortVal;
    }

    public short[] getShortArray() {
        return shortArray;
    }

    public String getStringVal() {
        return stringVal;
    }

    public String[] getStringArray() {
        return stringArray;
    }

    public void setAstroElementary(AstroElementary ae) {
        this.ae= ae;
    }

    public void setAstroElementaryArray(AstroElementary[] array) {
        aeArr= array;
    }

    public void setBooleanVal(boolean value) {
        booleanVal= value;
    }

    public void setBooleanArray(boolean[] array) {
        booleanArray= array;
    }

    public void setByteVal(byte value) {
        byteVal= value;
    }

    public void setByteArray(byte[] array) {
        byteArray= array;
    }

    public void setCharVal(char value) {
        charVal= value;
    }

    public void setCharArray(char[] array) {
        charArray= array;
    }

    public void setDoubleVal(double value) {
        doubleVal= value;
    }

    public void setDoubleArray(double[] array) {
        doubleArray= array;
    }

    public void setFloatVal(float value) {
        floatVal= value;
    }

    public void setFloatArray(float[] array) {
        floatArray= array;
    }

    public void setIntVal(int value) {
        intVal= value;
    }

    public void setIntArray(int[] array) {
        intArray= array;
    }

    public void setLongVal(long value) {
        longVal= value;
    }

    public void setLongArray(long[] array) {
        longArray= array;
    }

    public void setShortVal(short value) {
        shortVal= value;
    }

    public void setShortArray(short[] array) {
        shortArray= array;
    }

    public void setStringVal(String value) {
        stringVal= value;
    }

    public void setStringArray(String[] array) {
        stringArray= array;
    }


}
