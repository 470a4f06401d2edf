/*
 * Exercises AsciiGaiaTable, which reads delimited text tables from a file path or an InputStream
 * and writes tables back to text. The tests cover header names and types, typed getters by column
 * index and by name, scalar and 1-D to 3-D array columns, table and column attributes, null and
 * NaN handling, column ordering on write, appending to an existing file and conversion to FITS.
 * The value delimiter is static state on AsciiGaiaTable shared by every table in the JVM, so each
 * test sets it itself instead of relying on an earlier test. The write order is taken from a
 * system property, and store behaviour from PropertyLoader properties. A table must be advanced
 * with next() before any getter is called, and closed afterwards. Input and temporary file names
 * come from the helpers inherited from GaiaTableTestAbstract.
 */
package gaia.cu1.tools.dal.file.test;

import gaia.cu1.gaiatools.test.dm.AgisSource;
import gaia.cu1.gaiatools.test.dm.EnumerationTest;
import gaia.cu1.gaiatools.test.dm.MyEnumeration;
import gaia.cu1.gaiatools.test.dmimpl.AgisSourceImpl;
import gaia.cu1.mdb.cu2.sd.dm.TrueValues;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.file.AsciiGaiaTable;
import gaia.cu1.tools.dal.file.AsciiGaiaTable.Order;
import gaia.cu1.tools.dal.file.GaiaRootGaiaTable;
import gaia.cu1.tools.dal.file.MemoryGaiaTable;
import gaia.cu1.tools.dal.file.fits.FitsWriter;
import gaia.cu1.tools.dal.table.GaiaAttribute;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.table.GaiaTable.DataType;
import gaia.cu1.tools.dal.table.GaiaTableHeader;
import gaia.cu1.tools.dal.test.GaiaTableTestAbstract;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.Timer;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test case for the <code>AsciiGaiaTable</code> class.
 * 
 */
public class AsciiGaiaTableTest extends GaiaTableTestAbstract {

    /**
     * Shared by the tests that report progress through logging (append, residuals and timed read)
     * rather than System.out.
     */
    private static final Logger logger = LoggerFactory.getLogger(AsciiGaiaTableTest.class);

    /**
     * Checks that a MemoryGaiaTable keeps reporting the dimension declared in its header at three
     * stages: before any row exists, after addRow, and after next() has moved the cursor onto that
     * row. Only the header's dimension is read back; the stored value itself is not inspected.
     */
    @Test
    public void testColumnDimension() throws GaiaException {
        int dim = 1;
        GaiaTableHeader header = new GaiaTableHeader();
        header.addColumn("id", GaiaTable.DataType.INT, dim);
        MemoryGaiaTable table = new MemoryGaiaTable(header);
        Assert.assertEquals("initial", dim, table.getColumnDimension(0));
        // Adding a row must not change the dimension taken from the header.
        table.addRow(Integer.valueOf(10));
        Assert.assertEquals("after add", dim, table.getColumnDimension(0));
        table.next();
        Assert.assertEquals("after next", dim, table.getColumnDimension(0));
    }

    /**
     * Builds an in-memory table with a scalar int column (dimension 0) and a 1-D double column
     * (dimension 1), holding the single row {10, [1, 2, 3, 4]}, and writes it as ASCII. The test
     * passes as long as no exception is thrown; the written content is not read back.
     */
    @Test
    public void testArray() throws GaiaException, IOException {
        // create input GaiaTable
        GaiaTableHeader th = new GaiaTableHeader();
        th.addColumn("id", GaiaTable.DataType.INT, 0);
        th.addColumn("vals", GaiaTable.DataType.DOUBLE, 1);
        MemoryGaiaTable t = new MemoryGaiaTable(th);
        double[] v = new double[] { 1, 2, 3, 4 };
        t.addRow(10, v);
        // createTempFile has already created an empty file, so the write with the append flag set
        // to true appends to that empty file.
        File tfile = File.createTempFile("GaiaToolsTest", ".dat");
        try {
            AsciiGaiaTable.writeToFile(t, tfile.getAbsolutePath(), true);
            System.out.println("Wrote file to " + tfile.getAbsolutePath());
        } finally {
            // Deletion sits in finally so the temporary file is removed even when writeToFile
            // throws.
            tfile.delete();
        }
    }

    /**
     * Test to ensure we enforce writing columns of the correct type.
     * 
     * @throws GaiaException
     * @throws IOException
     */
    @Test(expected = GaiaDataAccessException.class)
    public void testWrongType() throws GaiaException, IOException {
        // create input GaiaTable
        GaiaTableHeader th = new GaiaTableHeader();
        // Declares "id" as an INT column of dimension 1 and "vals" as a DOUBLE column of dimension
        // 6.
        th.addColumn("id", GaiaTable.DataType.INT, 1);
        th.addColumn("vals", GaiaTable.DataType.DOUBLE, 6);
        MemoryGaiaTable t = new MemoryGaiaTable(th);
        // The second value is an Integer, although "vals" is declared DOUBLE; this mismatch is
        // what the expected GaiaDataAccessException is meant to come from. The println after the
        // write only runs if no exception was raised.
        t.addRow(10, 11);
        File tfile = File.createTempFile("GaiaToolsTest", ".dat");
        try {
            AsciiGaiaTable.writeToFile(t, tfile.getAbsolutePath(), true);
            System.out.println("Wrote file to " + tfile.getAbsolutePath());
        } finally {
            tfile.delete();
        }
    }

    /**
     * Test writing objects loaded from a store, some of whose values are null, to an
     * ASCII store.
     * 
     * @throws GaiaException
     */
    @Test(expected = GaiaDataAccessException.class)
    public void testNullValues() throws GaiaException {
        // Properties are loaded first so that the setProperty calls below override the loaded
        // values. They map the TrueValues type to the table TRUE.T1000 and select the gaiaroot
        // file format for reading.
        PropertyLoader.load();
        PropertyLoader.setProperty("gaia.cu1.tools.table.gaia.cu1.mdb.cu2.sd.dm.TrueValues", "TRUE.T1000");
        PropertyLoader.setProperty("gaia.cu1.tools.dal.file.FileStore.format", "gaiaroot");
        String fileStoreLocKey = "gaia.cu1.tools.dal.file.FileStore.location";
        // The original location is saved before being overwritten, so that the finally block can
        // put it back for later tests.
        String fileStoreLoc = PropertyLoader.getProperty(fileStoreLocKey);
        PropertyLoader.setProperty(fileStoreLocKey, "data/test");
        try {
            // The store is created for TrueValues from the properties set above and reset before
            // use.
            Store store = GaiaFactory.getStore(TrueValues.class);
            store.reset();
            ObjectFactory<TrueValues> ofactory = new ObjectFactory<TrueValues>(TrueValues.class);
            GaiaTable gTable = store.load(TrueValues.class);
            // ObjectFactory turns each row of the loaded table into a TrueValues instance.
            // According to the Javadoc, some of these hold null values.
            TrueValues[] values = ofactory.getObjects(gTable);
            // write values to ASCII
            PropertyLoader.setProperty("gaia.cu1.tools.dal.file.FileStore.format", "ascii");
            PropertyLoader.setProperty("gaia.cu1.tools.table.gaia.cu1.mdb.cu2.sd.dm.TrueValues", "TRUE.T2000");
            store.reset();
            // Adding the loaded objects and committing is the step expected to raise
            // GaiaDataAccessException, because the values contain nulls.
            store.addAllObjects(TrueValues.class, Arrays.asList(values), false);
            store.commit();
        } finally {
            // Restore the original store location
            PropertyLoader.setProperty(fileStoreLocKey, fileStoreLoc);
        }
    }

    /**
     * Reads a file whose first column holds an enumeration stored as SHORT and whose second column
     * is a LONG. It then checks that ObjectFactory can map the current row onto an EnumerationTest
     * object whose enum field comes out as MyEnumeration.VALUE2.
     */
    @Test
    public void testASCIIGaiaTableEnum() throws GaiaException {

        // create the test table
        AsciiGaiaTable table = new AsciiGaiaTable(getInputDataFileName("ASCIIGaiaTableTestEnum.dat"));
        // The delimiter is set here after the table is constructed. Because it is static, it
        // applies to every AsciiGaiaTable.
        AsciiGaiaTable.setValueDelimiter("\\s+");
        int nCols = 2;
        ArrayList<String> names = new ArrayList<String>(nCols);
        names.add("myEnumField");
        names.add("solutionId");

        ArrayList<DataType> types = new ArrayList<DataType>(nCols);
        types.add(DataType.SHORT);
        types.add(DataType.LONG);

        // investigate column names and types
        for (int i = 0; i < nCols; i++) {
            Assert.assertEquals(" column name " + i + " : ", names.get(i), table.getColumnName(i));
            Assert.assertEquals(" column type " + i + " : ", types.get(i), table.getColumnType(i));
        }

        // The getters read the current row, so next() must be called once to move from before the
        // first row onto row 0.
        table.next();
        Assert.assertEquals(" element value : ", 100000L, table.getLong(1));

        // Check if we can load enum.
        ObjectFactory<EnumerationTest> of = new ObjectFactory<EnumerationTest>(EnumerationTest.class);
        // getObject reads the table's current row, so the value checked is the one on the row
        // reached by the next() call above.
        EnumerationTest et = of.getObject(table);
        Assert.assertEquals("Enum is broken ", MyEnumeration.VALUE2, et.getMyEnumField());

        table.close();
    }

    /**
     * Verifies all seven header names and types, including the Boolean column, and reads the Long
     * value of row 0 (1) and the Float value of row 1 (8.5).
     */
    @Test
    public void testASCIIGaiaTable() throws GaiaException {

        // create the test table
        AsciiGaiaTable table = new AsciiGaiaTable(getInputDataFileName("ASCIIGaiaTableTest.dat"));
        AsciiGaiaTable.setValueDelimiter("\\s+");
        int nCols = 7;
        ArrayList<String> names = new ArrayList<String>(nCols);
        names.add("Integer");
        names.add("Long");
        names.add("Short");
        names.add("Float");
        names.add("Double");
        names.add("String");
        names.add("Boolean");

        ArrayList<DataType> types = new ArrayList<DataType>(nCols);
        types.add(DataType.INT);
        types.add(DataType.LONG);
        types.add(DataType.SHORT);
        types.add(DataType.FLOAT);
        types.add(DataType.DOUBLE);
        types.add(DataType.STRING);
        types.add(DataType.BOOLEAN);
    

        // investigate column names and types
        for (int i = 0; i < nCols; i++) {
            Assert.assertEquals(" column name " + i + " : ", names.get(i), table.getColumnName(i));
            Assert.assertEquals(" column type " + i + " : ", types.get(i), table.getColumnType(i));
        }

        table.next();
        Assert.assertEquals(" element value : ", 1, table.getLong(1));

        table.next();
        // Each next() advances one row, so this reads the Float column of the second data row. The
        // 1e-9 tolerance absorbs the float-to-double widening.
        Assert.assertEquals(" element value : ", 8.5, table.getFloat(3), 1e-9);

        table.close();
    }

    /**
     * Same checks as the path-based test, but the table is built from an InputStream. Only the
     * first six columns are verified here; the Boolean column is left unchecked.
     */
    @Test
    public void testASCIIGaiaTableInputStream() throws GaiaException {

        // create the test table
        InputStream inputStream;
        try {
            // FileNotFoundException is wrapped in a GaiaException so the test keeps the same
            // throws clause as the other tests.
            inputStream = new FileInputStream(getInputDataFileName("ASCIIGaiaTableTest.dat"));
        } catch (FileNotFoundException e) {
            throw new GaiaException(e);
        }
        AsciiGaiaTable table = new AsciiGaiaTable(inputStream);
        AsciiGaiaTable.setValueDelimiter("\\s+");
        int nCols = 6;
        ArrayList<String> names = new ArrayList<String>(nCols);
        names.add("Integer");
        names.add("Long");
        names.add("Short");
        names.add("Float");
        names.add("Double");
        names.add("String");

        ArrayList<DataType> types = new ArrayList<DataType>(nCols);
        types.add(DataType.INT);
        types.add(DataType.LONG);
        types.add(DataType.SHORT);
        types.add(DataType.FLOAT);
        types.add(DataType.DOUBLE);
        types.add(DataType.STRING);

        // investigate column names and types
        for (int i = 0; i < nCols; i++) {
            Assert.assertEquals(" column name " + i + " : ", names.get(i), table.getColumnName(i));
            Assert.assertEquals(" column type " + i + " : ", types.get(i), table.getColumnType(i));
        }

        table.next();
        Assert.assertEquals(" element value : ", 1, table.getLong(1));

        table.next();
        Assert.assertEquals(" element value : ", 8.5, table.getFloat(3), 1e-9);

        table.close();
    }

    /**
     * Checks the row cursor. Before the first next() the current row index is -1. After next()
     * returns false it equals numRows - 1, the index of the last row; with 2 data rows, for
     * example, it ends at 1. The test then calls next() once more after close().
     */
    @Test
    public void testClose() throws GaiaException {
        AsciiGaiaTable.setValueDelimiter("\\s+");
        AsciiGaiaTable table = new AsciiGaiaTable(getInputDataFileName("ASCIIGaiaTableTest.dat"));
        Assert.assertEquals(" current row index : ", -1, table.getCurrentRowCount());
        int numRows = table.getNumRows();
        while (table.next())
            ;
        Assert.assertEquals(" current row index : ", numRows - 1, table.getCurrentRowCount());
        table.close();
        try {
            table.next();
        } catch (GaiaException ge) {
            Assert.assertTrue("This exception is expected as the table was closed.", true);
        }
    }

    /**
     * The source table must carry attributes so that writeAndCheck can verify they survive the
     * round trip. The table is reopened between the two passes because the first pass ends with
     * close().
     */
    @Test
    public void testWrite() throws GaiaException, IOException {
        AsciiGaiaTable.setValueDelimiter("\\s+");
        AsciiGaiaTable table = new AsciiGaiaTable(getInputDataFileName("ASCIIGaiaTableTest.dat"));
        Collection<GaiaAttribute> atts = table.getTableAttributes();
        Assert.assertFalse("Expected some attributes on table", atts.isEmpty());
        writeAndCheck(table, Order.INSERTION);
        table.close();
        table = new AsciiGaiaTable(getInputDataFileName("ASCIIGaiaTableTest.dat"));
        writeAndCheck(table, Order.ALPHABETICAL);
        table.close();
    }

    /**
     * Writes the table to a new temporary file in the requested column order, reads it back, and
     * checks that the table attributes were written. For the ALPHABETICAL order it also checks
     * that the column names come back sorted.
     */
    private void writeAndCheck(AsciiGaiaTable table, Order columnOrder) throws IOException, GaiaException {
        // The column order is chosen through this system property. The property stays set after
        // the method returns, so later writes in the same JVM use it too.
        System.setProperty("gaia.cu1.tools.dal.file.AsciiGaiaTable.order", columnOrder.toString());
        File tfile = File.createTempFile("GaiaToolsTest", ".dat");
        table.writeToFile(tfile.getAbsolutePath());
        System.out.println("Wrote file to " + tfile.getAbsolutePath());

        AsciiGaiaTable readTable = new AsciiGaiaTable(tfile.getAbsolutePath());
        Collection<GaiaAttribute> atts = readTable.getTableAttributes();
        Assert.assertFalse("Table Attributes not written", atts.isEmpty());

        // Only the alphabetical case is checked. Insertion order cannot be verified without a
        // reference ordering.
        if (Order.ALPHABETICAL.equals(columnOrder)) {
            ArrayList<String> columns = new ArrayList<String>();
            for (int i = 0; i < readTable.getNumCols(); i++) {
                columns.add(readTable.getColumnName(i));
            }
            ArrayList<String> sortedColumns = new ArrayList<String>(columns);
            // Collections.sort uses String natural ordering, which is case sensitive. File order
            // ["Long", "Boolean"], for example, would fail because its sorted copy is ["Boolean",
            // "Long"].
            Collections.sort(sortedColumns);
            Assert.assertArrayEquals(sortedColumns.toArray(), columns.toArray());

        }
        // readTable is closed before the delete, so the file is no longer held open when deletion
        // is attempted.
        readTable.close();
        Assert.assertTrue("Failed to delete file", tfile.delete());
    }

    /**
     * Reads row 0 through the by-name getters and row 1 through the by-index getters. Index 0 to 5
     * lines up with the header columns Integer, Long, Short, Float, Double and String in that
     * order.
     */
    @Test
    public void testGet() throws GaiaException {
        // create the test table
        AsciiGaiaTable.setValueDelimiter("\\s+");
        AsciiGaiaTable table = new AsciiGaiaTable(getInputDataFileName("ASCIIGaiaTableTest.dat"));
        table.next();
        Assert.assertEquals(" getInt : ", 0, table.getInt("Integer"));
        Assert.assertEquals(" getLong : ", 1, table.getLong("Long"));
        Assert.assertEquals(" getShort : ", 2, table.getShort("Short"));
        Assert.assertEquals(" getFloat : ", 2.5, table.getFloat("Float"), 1e-9);
        Assert.assertEquals(" getDouble : ", 3.0, table.getDouble("Double"), 1e-9);
        Assert.assertEquals(" getString : ", "Four", table.getString("String"));

        table.next();
        Assert.assertEquals(" getInt : ", 6, table.getInt(0));
        Assert.assertEquals(" getLong : ", 7, table.getLong(1));
        Assert.assertEquals(" getShort : ", 8, table.getShort(2));
        Assert.assertEquals(" getFloat : ", 8.5, table.getFloat(3), 1e-9);
        Assert.assertEquals(" getDouble : ", 9.0, table.getDouble(4), 1e-9);
        Assert.assertEquals(" getString : ", "Ten", table.getString(5));

        table.close();
    }

    /**
     * Reads a file with scalar and 1-D array columns; dimension 0 marks a scalar and 1 marks a 1-D
     * array. The array getters return an Object, which is cast to the primitive array type
     * matching the column.
     */
    @Test
    public void testASCIIGaiaTableArray() throws GaiaException {
        AsciiGaiaTable table = new AsciiGaiaTable(getInputDataFileName("ASCIIGaiaTableTestArray.dat"));
        AsciiGaiaTable.setValueDelimiter("\\|");

        // Test for dimension
        Assert.assertTrue("The 0th column dimension must be 0 : ", table.getColumnDimension(0) == 0);
        // Array dimensions come from the file's header, so they can be checked before any row is
        // read.
        Assert.assertTrue("The 1st column dimension must be 1 : ", table.getColumnDimension(1) == 1);
        Assert.assertTrue("The 2nd column dimension must be 0 : ", table.getColumnDimension(2) == 0);
        Assert.assertTrue("The 3rd column dimension must be 1 : ", table.getColumnDimension(3) == 1);
        Assert.assertTrue("The 4rd column dimension must be 1 : ", table.getColumnDimension(4) == 1);
        Assert.assertTrue("The 5th column dimension must be 1 : ", table.getColumnDimension(5) == 1);
        Assert.assertTrue("The 6th column dimension must be 0 : ", table.getColumnDimension(6) == 0);

        table.next();
        // test 0D and 1D arrays
        Assert.assertEquals("Int element : ", 0, table.getInt(0));
        int[] itmp = { 0, 1, 2 };
        Assert.assertTrue("Int array element : ", Arrays.equals(itmp, (int[]) table.getIntArray(1)));
        Assert.assertEquals("Long element : ", 1, table.getLong(2));
        short[] stmp = { 2, 3, 4 };
        Assert.assertTrue("Short array element : ", Arrays.equals(stmp, (short[]) table.getShortArray(3)));
        float[] ftmp = { 2.1f, 2.2f, 2.3f, 2.4f, 2.5f };
        // Arrays.equals on float arrays compares exact values, so the text "2.1" must parse to the
        // same float as the literal 2.1f; no tolerance applies.
        Assert.assertTrue("Float array element : ", Arrays.equals(ftmp, (float[]) table.getFloatArray(4)));
        double[] dtmp = { 3.0, 123.4, 0.23 };
        Assert.assertTrue("Double array element : ", Arrays.equals(dtmp, (double[]) table.getDoubleArray(5)));
        Assert.assertEquals("String element : ", "Four", table.getString(6));

        // On row 1 only the int array column is checked, to confirm that array values are re-read
        // for each row rather than kept from row 0.
        table.next();

        itmp = new int[] { 3, 4, 5 };
        Assert.assertTrue("Int array element : ", Arrays.equals(itmp, (int[]) table.getIntArray(1)));

        table.close();
    }

    /**
     * Extends the array test with columns 7 to 12, which must be 2-D, and columns 13 to 18, which
     * must be 3-D. Columns 0 to 6 repeat the layout and values of the 1-D array file.
     */
    @Test
    public void testASCIIGaiaTableMultidimArray() throws GaiaException {
        AsciiGaiaTable table = new AsciiGaiaTable(getInputDataFileName("ASCIIGaiaTableMultiDimTestArray.dat"));
        AsciiGaiaTable.setValueDelimiter("\\|");

        // Test for dimension
        Assert.assertTrue("The 0th column dimension must be 0 : ", table.getColumnDimension(0) == 0);
        Assert.assertTrue("The 1st column dimension must be 1 : ", table.getColumnDimension(1) == 1);
        Assert.assertTrue("The 2nd column dimension must be 0 : ", table.getColumnDimension(2) == 0);
        Assert.assertTrue("The 3rd column dimension must be 1 : ", table.getColumnDimension(3) == 1);
        Assert.assertTrue("The 4rd column dimension must be 1 : ", table.getColumnDimension(4) == 1);
        Assert.assertTrue("The 5th column dimension must be 1 : ", table.getColumnDimension(5) == 1);
        Assert.assertTrue("The 6th column dimension must be 0 : ", table.getColumnDimension(6) == 0);
        Assert.assertTrue("The 7th column dimension must be 2 : ", table.getColumnDimension(7) == 2);
        Assert.assertTrue("The 8th column dimension must be 2 : ", table.getColumnDimension(8) == 2);
        Assert.assertTrue("The 8th column dimension must be 2 : ", table.getColumnDimension(8) == 2);
        Assert.assertTrue("The 9th column dimension must be 2 : ", table.getColumnDimension(9) == 2);
        Assert.assertTrue("The 10th column dimension must be 2 : ", table.getColumnDimension(10) == 2);
        Assert.assertTrue("The 11th column dimension must be 2 : ", table.getColumnDimension(11) == 2);
        Assert.assertTrue("The 12th column dimension must be 2 : ", table.getColumnDimension(12) == 2);
        Assert.assertTrue("The 13th column dimension must be 3 : ", table.getColumnDimension(13) == 3);
        Assert.assertTrue("The 14th column dimension must be 3 : ", table.getColumnDimension(14) == 3);
        Assert.assertTrue("The 15th column dimension must be 3 : ", table.getColumnDimension(15) == 3);
        Assert.assertTrue("The 16th column dimension must be 3 : ", table.getColumnDimension(16) == 3);
        Assert.assertTrue("The 17th column dimension must be 3 : ", table.getColumnDimension(17) == 3);
        Assert.assertTrue("The 18th column dimension must be 3 : ", table.getColumnDimension(18) == 3);

        table.next();
        // test 0D and 1D arrays
        Assert.assertEquals("Int element : ", 0, table.getInt(0));
        int[] itmp = { 0, 1, 2 };
        Assert.assertTrue("Int array element : ", Arrays.equals(itmp, (int[]) table.getIntArray(1)));
        Assert.assertEquals("Long element : ", 1, table.getLong(2));
        short[] stmp = { 2, 3, 4 };
        Assert.assertTrue("Short array element : ", Arrays.equals(stmp, (short[]) table.getShortArray(3)));
        float[] ftmp = { 2.1f, 2.2f, 2.3f, 2.4f, 2.5f };
        Assert.assertTrue("Float array element : ", Arrays.equals(ftmp, (float[]) table.getFloatArray(4)));
        double[] dtmp = { 3.0, 123.4, 0.23 };
        Assert.assertTrue("Double array element : ", Arrays.equals(dtmp, (double[]) table.getDoubleArray(5)));
        Assert.assertEquals("String element : ", "Four", table.getString(6));

        // test 2D arrays
        int[][] i2tmp = { { 1, 3, 6 }, { 4, 2, 3 } };
        // Arrays.deepEquals compares nested arrays element by element. The expected int value has
        // 2 rows of 3 values, so the parsed array must have exactly that shape.
        Assert.assertTrue("Integer 2 dim array : ", Arrays.deepEquals(i2tmp, (int[][]) table.getIntArray(7)));
        long[][] l2tmp = { { 0, 3, 6 }, { 0, 2, 3 } };
        Assert.assertTrue("Long 2 dim array : ", Arrays.deepEquals(l2tmp, (long[][]) table.getLongArray(8)));
        short[][] s2tmp = { { 0, 3, 6 }, { 0, 2, 3 } };
        Assert.assertTrue("Short 2 dim array : ", Arrays.deepEquals(s2tmp, (short[][]) table.getShortArray(9)));
        float[][] f2tmp = { { 0.1f, 3.3f, 6.8f }, { 0.0f, 2.8f, 3.6f } };
        Assert.assertTrue("Float 2 dim array : ", Arrays.deepEquals(f2tmp, (float[][]) table.getFloatArray(10)));
        double[][] d2tmp = { { 1.0, 2.0, 3.0, 4.0 }, { 5.0, 6.0, 7.0, 8.0 } };
        Assert.assertTrue("Double 2 dim array : ", Arrays.deepEquals(d2tmp, (double[][]) table.getDoubleArray(11)));
        byte[][] b2tmp = { { 0, 1, 0 }, { 0, 1, 0 } };
        Assert.assertTrue("Byte 2 dim array : ", Arrays.deepEquals(b2tmp, (byte[][]) table.getByteArray(12)));

        // test 3D arrays
        int[][][] i3tmp = { { { 1, 2, 3 }, { 4, 5, 6 } }, { { 7, 8, 9 }, { 10, 11, 12 } } };
        // The 3-D expectations have shape 2 x 2 x 3 (2 x 2 x 4 for double and byte), so the file
        // must encode both the nesting and the length of every innermost array.
        Assert.assertTrue("Integer 3 dim array : ", Arrays.deepEquals(i3tmp, (int[][][]) table.getIntArray(13)));
        long[][][] l3tmp = { { { 13, 14, 15 }, { 16, 17, 18 } }, { { 19, 20, 21 }, { 22, 23, 24 } } };
        Assert.assertTrue("Long 3 dim array : ", Arrays.deepEquals(l3tmp, (long[][][]) table.getLongArray(14)));
        short[][][] s3tmp = { { { 13, 14, 15 }, { 16, 17, 18 } }, { { 19, 20, 21 }, { 22, 23, 24 } } };
        Assert.assertTrue("Short 3 dim array : ", Arrays.deepEquals(s3tmp, (short[][][]) table.getShortArray(15)));
        float[][][] f3tmp = { { { 0.1f, 3.3f, 6.8f }, { 0.0f, 2.8f, 3.6f } }, { { 0.1f, 3.3f, 6.8f }, { 0.0f, 2.8f, 3.6f } } };
        Assert.assertTrue("Float 3 dim array : ", Arrays.deepEquals(f3tmp, (float[][][]) table.getFloatArray(16)));
        double[][][] d3tmp = { { { 1.0, 2.0, 3.0, 4.0 }, { 5.0, 6.0, 7.0, 8.0 } }, { { 1.0, 2.0, 3.0, 4.0 }, { 5.0, 6.0, 7.0, 8.0 } } };
        Assert.assertTrue("Double 3 dim array : ", Arrays.deepEquals(d3tmp, (double[][][]) table.getDoubleArray(17)));
        byte[][][] b3tmp = { { { 0, 1, 0, 0 }, { 0, 1, 0, 0 } }, { { 0, 1, 0, 0 }, { 0, 1, 0, 0 } } };
        Assert.assertTrue("Byte 3 dim array : ", Arrays.deepEquals(b3tmp, (byte[][][]) table.getByteArray(18)));

        table.next();

        itmp = new int[] { 3, 4, 5 };
        Assert.assertTrue("Int array element : ", Arrays.equals(itmp, (int[]) table.getIntArray(1)));

        table.close();
    }

    /**
     * Writes one table to a new file without the append flag, then appends a second table to it.
     * The combined file must then hold exactly the sum of both row counts. Since elems.txt has 9
     * rows (see testFileGaiaTable), a second file with k rows must give 9 + k.
     */
    @Test
    public void testAppend2File() throws Exception {
        AsciiGaiaTable.setValueDelimiter("\\|");
        String asciifile = getInputDataFileName("elems.txt");
        String asciifile2append = getInputDataFileName("elems2append.txt");
        String asciifileFinal = getTempFileName("elemsfinal.txt");

        GaiaTable gtOrig = new AsciiGaiaTable(asciifile);
        GaiaTable gt2Append = new AsciiGaiaTable(asciifile2append);
        // The row counts are taken before the source tables are written and closed, and they are
        // what the final count is compared against.
        int orig = gtOrig.getNumRows();
        int append = gt2Append.getNumRows();
        System.out.println("NUM ROWS Orig " + orig);
        System.out.println("NUM ROWS Append " + append);
        AsciiGaiaTable.writeToFile(gtOrig, asciifileFinal, false);
        // The append flag true adds the second table's rows to the file just written, instead of
        // starting a new file.
        AsciiGaiaTable.writeToFile(gt2Append, asciifileFinal, true);
        gtOrig.close();
        gt2Append.close();

        GaiaTable gtFinal = new AsciiGaiaTable(asciifileFinal);
        int end = gtFinal.getNumRows();
        System.out.println("NUM ROWS End " + end);
        logger.info("asc=" + asciifileFinal);

        gtFinal.close();
        // deleteOnExit defers removal to JVM shutdown, after the table on the file has been
        // closed.
        new File(asciifileFinal).deleteOnExit();

        // The if/else turns the row-count comparison into a passing or failing assertion.
        if (end == orig + append)
            Assert.assertTrue(" File has the correct number of rows ", true);
        else
            Assert.assertTrue(" File has not the correct number of rows ", false);
    }

    /**
     * Test case with residual data files.
     * 
     * @throws GaiaException
     */
    @Test
    public void testReadResiduals() throws GaiaException {

        // Opens the file by a path relative to the working directory rather than through
        // getInputDataFileName. It reads column 0 as a long and column 1 as a string on every row;
        // the test passes as long as all rows parse.
        AsciiGaiaTable.setValueDelimiter("\\|");
        AsciiGaiaTable tab1 = new AsciiGaiaTable("data/test/filetypes.txt");
        while (tab1.next()) {
            logger.info("'" + tab1.getLong(0) + "'");
            logger.info("'" + tab1.getString(1) + "'");
        }
        tab1.close();
    }

    @Test
    public void testFileGaiaTable() throws GaiaException {
        // Runs the same read five times. Each pass asserts 12 columns and exactly 9 rows, and each
        // row's ccdRow value must parse as a short. The Timer wraps only the row loop.
        Timer t = new Timer();
        for (int i = 0; i < 5; i++) {
            System.gc();
            String fn = getInputDataFileName("elems.txt");
            // The delimiter is given here as a bare "|", while the other tests pass "\\|".
            AsciiGaiaTable.setValueDelimiter("|");
            AsciiGaiaTable tab1 = new AsciiGaiaTable(fn);
            int nCols = tab1.getNumCols();
            Assert.assertEquals(12, nCols);
            logger.info("Number of columns " + nCols);
            int j = 0;
            t.start();
            while (tab1.next()) {
                try {
                    tab1.getShort("ccdRow");
                    j++;
                } catch (NumberFormatException e) {
                    // j counts the rows parsed successfully before the failure, so it is the
                    // zero-based index of the failing row. The NumberFormatException is kept as
                    // the cause.
                    throw new GaiaException("Problem parsing line " + j + " of table corresponding to file " + fn, e);
                }
            }
            t.stop();
            Assert.assertEquals(9, j);
            tab1.close();
        }
    }

    /**
     * Test the case where the input file does not exist.
     * 
     * @throws GaiaException
     */
    @Test
    public void testNullInput() throws GaiaException {
        // The assertion first confirms that the file really is absent, so the test cannot pass for
        // the wrong reason.
        String nonExistantFileName = "NON-EXISTANT-FILE-23582390572752";
        File file = new File(nonExistantFileName);
        Assert.assertFalse("Expected test file [" + nonExistantFileName
                + "] not to exist for the purposes of this test. However it does.", file.exists());
        try {
            new AsciiGaiaTable(nonExistantFileName);
            // Assert.fail throws an AssertionError, which is not a GaiaException, so the catch
            // below does not swallow it when the constructor succeeds.
            Assert.fail("Expected a GaiaException to be thrown");
        } catch (GaiaException e) {
            // Expected
        }
    }

    /**
     * Test the case of an empty file being used to initialise an {@link AsciiGaiaTable}.
     * 
     * @throws GaiaException
     */
    @Test
    public void testEmptyFile() throws GaiaException {
        // An empty input file must be rejected by the constructor with a GaiaException, just as a
        // missing file is.
        String fileName = getInputDataFileName("emptyfile.txt");
        try {
            new AsciiGaiaTable(fileName);
            Assert.fail("Expected a GaiaException to be thrown");
        } catch (GaiaException e) {
            // Expected
        }
    }

    /**
     * Test reading 'null' values within the file.
     * 
     * @throws GaiaException
     */
    @Test
    public void testNulls() throws GaiaException {

        // Reads the first row of a file containing null entries through the string and double
        // getters. The values are only printed, not asserted, so the test checks that these reads
        // do not throw.
        String inputFileName = getInputDataFileName("nulls.txt");
        AsciiGaiaTable.setValueDelimiter("\\s+");
        AsciiGaiaTable tab1 = new AsciiGaiaTable(inputFileName);
        tab1.next();
        System.out.println("'" + tab1.getString("col1") + "'");
        System.out.println("'" + tab1.getString("col2") + "'");
        System.out.println("'" + tab1.getDouble("col3") + "'");
        System.out.println("'" + tab1.getDouble("col4") + "'");
        tab1.close();

        // check columns read from file can be converted to FITS.
        tab1 = new AsciiGaiaTable(inputFileName);
        FitsWriter fw = new FitsWriter();
        fw.writeColByCol(tab1, getTempFileName("nulls.fit"), false);
        tab1.close();
    }

    /**
     * A table written with the tab as delimiter reads back.
     * 
     * @throws IOException
     * @throws GaiaException
     */
    @Test
    public void testTabDelimiter() throws IOException, GaiaException {
        // Writes a single row, {7, "seven"}, with the tab as delimiter and reads it back with the
        // same delimiter still set.
        GaiaTableHeader th = new GaiaTableHeader();
        th.addColumn("id", GaiaTable.DataType.INT, 0);
        th.addColumn("name", GaiaTable.DataType.STRING, 0);
        MemoryGaiaTable t = new MemoryGaiaTable(th);
        t.addRow(Integer.valueOf(7), "seven");
        File file = File.createTempFile("AsciiGaiaTableTest-", ".txt");
        try {
            // The delimiter is set before both the write and the read, because the same static
            // setting is used for both directions.
            AsciiGaiaTable.setValueDelimiter("\\t");
            AsciiGaiaTable.writeToFile(t, file.getAbsolutePath(), false);
            AsciiGaiaTable read = new AsciiGaiaTable(file.getAbsolutePath());
            Assert.assertTrue(read.next());
            Assert.assertEquals(7, read.getInt("id"));
            Assert.assertEquals("seven", read.getString("name"));
            read.close();
        } finally {
            // The whitespace delimiter is put back in finally, so the tab setting cannot carry
            // over into later tests that rely on it.
            AsciiGaiaTable.setValueDelimiter("\\s+");
            file.delete();
        }
    }

    /**
     * You should not be able to write <code>null</code> to a text file.
     * 
     * @throws IOException
     * @throws GaiaException
     */
    @Test(expected = GaiaInvalidDataException.class)
    public void testWriteNulls() throws IOException, GaiaException {
        // Fills a GaiaRootGaiaTable with ten AgisSource rows of random values, with the photo flux
        // set to null on every row. Writing this table as ASCII must raise
        // GaiaInvalidDataException.
        GaiaRootGaiaTable table = new GaiaRootGaiaTable();
        for (int i = 0; i < 10; i++) {
            AgisSource source = new AgisSourceImpl();
            source.fillWithRandomValues();
            source.setPhotoFlux(null);
            table.addRow(source);
        }

        File file = File.createTempFile("AsciiGaiaTableTest-", ".txt");
        try {
            AsciiGaiaTable.writeToFile(table, file.getAbsolutePath(), false);
        } finally {
            // The file is deleted in finally, so cleanup happens while the expected exception
            // still propagates to JUnit.
            file.delete();
        }

    }

    /**
     * Test reading 'attributes' within the file.
     * 
     * @throws GaiaException
     */
    @Test
    public void testAttrRead() throws GaiaException {

        // Reads attr.txt and checks attribute counts: 4 table attributes and 1 attribute each on
        // col1 and col2. The whole-table map holds two entries, although the file also has col3
        // and col4. It then looks up single attributes by name and converts the table to FITS.
        String inputFileName = getInputDataFileName("attr.txt");
        AsciiGaiaTable.setValueDelimiter("\\s+");
        AsciiGaiaTable tab1 = new AsciiGaiaTable(inputFileName);
        tab1.next();
        // Attributes are read after next(), which shows that moving the cursor does not clear
        // them.
        Collection<GaiaAttribute> attrs = tab1.getTableAttributes();
        Assert.assertEquals(4, attrs.size());
        System.out.println(attrs);

        attrs = tab1.getColumnAttributes("col1");
        Assert.assertEquals(1, attrs.size());
        System.out.println(attrs);
        attrs = tab1.getColumnAttributes("col2");
        Assert.assertEquals(1, attrs.size());
        System.out.println(attrs);

        Map<String, Collection<GaiaAttribute>> allAttrs = tab1.getColumnAttributes();
        Assert.assertEquals(2, allAttrs.size());
        System.out.println(allAttrs);

        // A lookup by attribute name; the assertion only requires that it is found.
        GaiaAttribute attr = tab1.getTableAttribute("TabTest");
        Assert.assertNotNull(attr);

        // A column attribute is looked up by column name plus attribute name.
        attr = tab1.getColumnAttribute("col2", "ColTest");
        Assert.assertNotNull(attr);

        System.out.println("'" + tab1.getString("col1") + "'");
        System.out.println("'" + tab1.getString("col2") + "'");
        System.out.println("'" + tab1.getDouble("col3") + "'");
        System.out.println("'" + tab1.getDouble("col4") + "'");
        tab1.close();

        // check attributes read from file can be converted to FITS.
        tab1 = new AsciiGaiaTable(inputFileName);
        FitsWriter fw = new FitsWriter();
        fw.writeColByCol(tab1, getTempFileName("attr.fit"), false);
        tab1.close();
    }

    /**
     * Test 'NaN' manipulations: checks that <code>equalsIgnoreCase()</code> matches
     * 'NaN' in any letter case, and that <code>Double.NaN</code> values compare equal.
     * 
     */
    @Test
    public void testNaN() {
        // Checks that equalsIgnoreCase matches all eight case spellings of "NaN". In each case,
        // assertEquals(Object, Object) uses Double.equals, which compares bit patterns, so two NaN
        // objects are equal even though NaN == NaN is false for primitives.
        Double nan = new Double(Double.NaN);
        System.out.println("\nCreated Double ot with value: " + nan);

        String value = "NaN";
        if (value.equalsIgnoreCase("NaN")) {
            Double actual = new Double(Double.NaN);
            Assert.assertEquals(nan, actual);
        }

        // The remaining blocks repeat the same check, each with a different mix of upper and lower
        // case.
        value = "naN";
        if (value.equalsIgnoreCase("NaN")) {
            Double actual = new Double(Double.NaN);
            Assert.assertEquals(nan, actual);
        }

        value = "nan";
        if (value.equalsIgnoreCase("NaN")) {
            Double actual = new Double(Double.NaN);
            Assert.assertEquals(nan, actual);
        }

        value = "Nan";
        if (value.equalsIgnoreCase("NaN")) {
            Double actual = new Double(Double.NaN);
            Assert.assertEquals(nan, actual);
        }

        value = "NAN";
        if (value.equalsIgnoreCase("NaN")) {
            Double actual = new Double(Double.NaN);
            Assert.assertEquals(nan, actual);
        }

        value = "nAN";
        if (value.equalsIgnoreCase("NaN")) {
            Double actual = new Double(Double.NaN);
            Assert.assertEquals(nan, actual);
        }

        value = "nAn";
        if (value.equalsIgnoreCase("NaN")) {
            Double actual = new Double(Double.NaN);
            Assert.assertEquals(nan, actual);
        }

        value = "NAn";
        if (value.equalsIgnoreCase("NaN")) {
            Double actual = new Double(Double.NaN);
            Assert.assertEquals(nan, actual);
        }
    }

    /**
     * Test to ensure columns are written to file in alphabetical order.
     * 
     * @throws GaiaException
     */
    @Test
    public void testAlphabeticalSortOrder() throws GaiaException {
        // create the test table
        AsciiGaiaTable.setValueDelimiter("\\s+");
        // Writes the test table with the order property set to "alphabetical", then reads the file
        // back twice: once to confirm the table attributes were written, and once to compare the
        // header's column names with a sorted copy, position by position.
        AsciiGaiaTable table = new AsciiGaiaTable(getInputDataFileName("ASCIIGaiaTableTest.dat"));
        Collection<GaiaAttribute> atts = table.getTableAttributes();
        Assert.assertFalse("Expected some attributes on table", atts.isEmpty());

        try {
            // The property is left set after the test, so later writes in the same JVM also sort
            // columns alphabetically.
            System.setProperty("gaia.cu1.tools.dal.file.AsciiGaiaTable.order", "alphabetical");
            File tfile = File.createTempFile("GaiaToolsTest", ".dat");
            table.writeToFile(tfile.getAbsolutePath());
            System.out.println("Wrote file to " + tfile.getAbsolutePath());
            // The source table is closed here, once the write is done, and the variable is then
            // reused for the read-back.
            table.close();

            // now check attributes are as expected
            table = new AsciiGaiaTable(tfile.getAbsolutePath());
            atts = table.getTableAttributes();
            Assert.assertFalse("Table Attributes not written", atts.isEmpty());
            table.close();

            AsciiGaiaTable read = new AsciiGaiaTable(tfile.getAbsolutePath());
            List<String> header = read.getHeader().getColumnNames();
            List<String> headerSorted = new ArrayList<String>();
            headerSorted.addAll(header);
            Collections.sort(headerSorted);

            for (int i = 0; i < header.size(); i++) {
                Assert.assertTrue("Alphabetical order works", header.get(i).equals(headerSorted.get(i)));
            }

            read.close();
            Assert.assertTrue("Failed to delete file", tfile.delete());
        } catch (Exception e) {
            e.printStackTrace();
            Assert.fail(e.toString());
        }

    }
}
