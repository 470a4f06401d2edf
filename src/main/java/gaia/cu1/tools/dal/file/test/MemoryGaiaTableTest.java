/*
 * Exercises MemoryGaiaTable by declaring columns on a GaiaTableHeader, building an in-memory table
 * from it, adding rows with addRow, and then passing the table to checks inherited from
 * GaiaTableTestAbstract or writing it to a FITS file with FitsWriter.writeColByCol. The histogram
 * test first copies a stored data file, reads a range of AstroElementary records through
 * FileStore, bins the "ZETA" column, and stores the bin counts as one array cell before writing.
 * Two tests delete the FITS files they write once writing returns. The only shared state is the
 * histo field, which one test fills before using it.
 */
package gaia.cu1.tools.dal.file.test;

import gaia.cu1.tools.dal.file.AsciiGaiaTable;
import gaia.cu1.tools.dal.file.FileStore;
import gaia.cu1.tools.dal.file.MemoryGaiaTable;
import gaia.cu1.tools.dal.file.fits.FitsWriter;
import gaia.cu1.tools.dal.table.GaiaAttribute;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.table.GaiaTableHeader;
import gaia.cu1.tools.dal.test.GaiaTableTestAbstract;
import gaia.cu1.tools.dataset.GTUniformlyBinnedHistogram;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.test.dm.AstroElementary;

import java.io.File;
import java.io.IOException;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test class for {@link MemoryGaiaTable}. Run as a Junit test.
 * <p/> Test cases:
 * <ul>
 * <li>Creating a table with all supported datatypes and field types
 * <li>Reading and writing a tables
 * </ul>
 */
public class MemoryGaiaTableTest extends GaiaTableTestAbstract {

    /**
     * Passed to the GTUniformlyBinnedHistogram constructor in the order BINWIDTH, DFLO, DFHI,
     * MINLO, MAXHI.
     */
    private static final double MINLO = -5.0;
    private static final double DFLO = -0.1;
    private static final double MAXHI = 5.0;
    private static final double DFHI = 0.1;
    private static final double BINWIDTH = 0.001;
    /**
     * Assigned only in testMemoryTableToFile; if construction throws, Assert.fail ends the test,
     * so populate is never reached while this is still null.
     */
    private GTUniformlyBinnedHistogram histo = null;

    /**
     * Test creating tables using GaiaTableHeader and reading and writing
     * table data
     *
     * @throws Exception
     */
    @Test
    public void testTable() throws Exception {
        // The third addColumn argument is 0 for scalar columns and 1, 2 or 3 for columns whose
        // cells hold arrays of that depth, as the rows built in testMemoryTableToFileWithArrayData
        // show.
        GaiaTableHeader header = new GaiaTableHeader();
        // one dimensional arrays
        header.addColumn("longarray", GaiaTable.DataType.OBJECT, 1);
        // These one-dimensional array columns are declared with type OBJECT rather than with their
        // element type.
        header.addColumn("intarray", GaiaTable.DataType.OBJECT, 1);
        header.addColumn("shortarray", GaiaTable.DataType.OBJECT, 1);
        header.addColumn("floatarray", GaiaTable.DataType.OBJECT, 1);
        header.addColumn("doublearray", GaiaTable.DataType.OBJECT, 1);
        header.addColumn("stringarray", GaiaTable.DataType.OBJECT, 1);
        header.addColumn("chararray", GaiaTable.DataType.OBJECT, 1);
        header.addColumn("bytearray", GaiaTable.DataType.OBJECT, 1);
        header.addColumn("booleanarray", GaiaTable.DataType.OBJECT, 1);
        // scalar values
        header.addColumn("longval", GaiaTable.DataType.LONG, 0);
        header.addColumn("intval", GaiaTable.DataType.INT, 0);
        header.addColumn("shortval", GaiaTable.DataType.SHORT, 0);
        header.addColumn("floatval", GaiaTable.DataType.FLOAT, 0);
        header.addColumn("doubleval", GaiaTable.DataType.DOUBLE, 0);
        header.addColumn("stringval", GaiaTable.DataType.STRING, 0);
        header.addColumn("charval", GaiaTable.DataType.CHAR, 0);
        header.addColumn("byteval", GaiaTable.DataType.BYTE, 0);
        header.addColumn("booleanval", GaiaTable.DataType.BOOLEAN, 0);
        // custom class objects
        header.addColumn("gaiarootarray", GaiaTable.DataType.OBJECT, 0);
        // Both custom-object columns are declared as OBJECT with dimension 0, giving 20 columns in
        // total: 9 array, 9 scalar and 2 object.
        header.addColumn("gaiarootval", GaiaTable.DataType.OBJECT, 0);

        // create tables
        MemoryGaiaTable gt = new MemoryGaiaTable(header);

        // Both inherited checks run on the same gt instance, with testWrite before testRead.
        testWrite(gt);
        testRead(gt);
    }

    @Test
    public void testAttributeEdit() throws GaiaException, IOException {
        // The column layout comes from the attr.txt input file, so it must define a column named
        // col2 and match the four values added below: two strings followed by two doubles.
        AsciiGaiaTable ascii = new AsciiGaiaTable(getInputDataFileName("attr.txt"));
        MemoryGaiaTable tab1 = new MemoryGaiaTable(ascii.getHeader());

        // GaiaAttribute takes four strings; one attribute is set on the table as a whole and one
        // on column col2 only.
        tab1.setTableAttribute(new GaiaAttribute("short", "1", "n", "comment"));
        tab1.setColumnAttribute("col2", new GaiaAttribute("short", "1", "n", "comment here"));

        tab1.addRow("Hello", "Goodbye", 1.0, 2.0);

        FitsWriter fw = new FitsWriter();
        // The attributes set above go to a FITS temp file through the column-by-column writer.
        fw.writeColByCol(tab1, getTempFileName("writeAttr.fit"), false);

    }

    @Test
    public void testGetterMethods() throws GaiaException {
        AsciiGaiaTable ascii = new AsciiGaiaTable(getInputDataFileName("attr.txt"));
        MemoryGaiaTable tab1 = new MemoryGaiaTable(ascii.getHeader());

        tab1.setTableAttribute(new GaiaAttribute("short", "1", "n", "comment"));
        tab1.setColumnAttribute("col2", new GaiaAttribute("short", "1", "n", "comment here"));

        tab1.addRow("Hello", "Goodbye", 1.0, 2.0);
        // Advances to the row just added before the getter checks run.
        tab1.next();

        testCaseInsensitivity(tab1);

        tab1.close();
    }

    @Test
    public void testMemoryTableToFile() throws GaiaException {
        // The file name's number matches the upper bound of the range read from FileStore below.
        createCopyOfDatafile("elementary_0_20961.fit");
        try {
            // A GaiaException from the constructor becomes a test failure that carries its
            // message, instead of propagating out of the test.
            histo = new GTUniformlyBinnedHistogram(BINWIDTH, DFLO, DFHI, MINLO, MAXHI);
        }
        catch (GaiaException e) {
            Assert.fail("Construction of histogram construction failed with: " + e.getMessage());
        }

        FileStore fs = new FileStore();
        // Reads AstroElementary records between indices 0 and 20961 as a single GaiaTable.
        GaiaTable tab = fs.getRange(AstroElementary.class, 0L, 20961L);
        // Bins every value of the "ZETA" column of the records just read.
        histo.populate(tab, "ZETA");

        // Now create histogram table then write it
        GaiaTableHeader header = new GaiaTableHeader();
        // One INT column of dimension 1, so the whole bins array sits in a single cell and the
        // table has exactly one row.
        header.addColumn("VALUES", GaiaTable.DataType.INT, 1);
        MemoryGaiaTable outTab = new MemoryGaiaTable(header);

        int[] bins = histo.getBins();
        // Wrapped explicitly in an Object[] so the int[] is taken as the one value for the VALUES
        // column.
        outTab.addRow(new Object[]{bins});

        String fileName = getTempFileName("gthisto.fit");
        FitsWriter fw = new FitsWriter();
        fw.writeColByCol(outTab, fileName, false);

        // The boolean result of delete is ignored, so a file that cannot be removed does not fail
        // the test.
        new File(fileName).delete();


    }

    //Test writing arrays to multi dimensional columns
    @Test
    public void testMemoryTableToFileWithArrayData() throws GaiaException {

        // 36 columns: the same nine types (long, char, byte, int, short, boolean, float, double,
        // String) repeated at dimensions 0, 1, 2 and 3, and each addRow must supply values in
        // exactly this order.
        GaiaTableHeader header = new GaiaTableHeader();

        header.addColumn("LONG", GaiaTable.DataType.LONG, 0);
        header.addColumn("CHAR", GaiaTable.DataType.CHAR, 0);
        header.addColumn("BYTE", GaiaTable.DataType.BYTE, 0);
        header.addColumn("INT", GaiaTable.DataType.INT, 0);
        header.addColumn("SHORT", GaiaTable.DataType.SHORT, 0);
        header.addColumn("BOOLEAN", GaiaTable.DataType.BOOLEAN, 0);
        header.addColumn("FLOAT", GaiaTable.DataType.FLOAT, 0);
        header.addColumn("DOUBLE", GaiaTable.DataType.DOUBLE, 0);
        header.addColumn("STRING", GaiaTable.DataType.STRING, 0);

        header.addColumn("LONG_ARRAY", GaiaTable.DataType.LONG, 1);
        header.addColumn("CHAR_ARRAY", GaiaTable.DataType.CHAR, 1);
        header.addColumn("BYTE_ARRAY", GaiaTable.DataType.BYTE, 1);
        header.addColumn("INT_ARRAY", GaiaTable.DataType.INT, 1);
        header.addColumn("SHORT_ARRAY", GaiaTable.DataType.SHORT, 1);
        header.addColumn("BOOLEAN_ARRAY", GaiaTable.DataType.BOOLEAN, 1);
        header.addColumn("FLOAT_ARRAY", GaiaTable.DataType.FLOAT, 1);
        header.addColumn("DOUBLE_ARRAY", GaiaTable.DataType.DOUBLE, 1);
        header.addColumn("STRING_ARRAY", GaiaTable.DataType.STRING, 1);

        header.addColumn("LONG_2DIM_ARRAY", GaiaTable.DataType.LONG, 2);
        header.addColumn("CHAR_2DIM_ARRAY", GaiaTable.DataType.CHAR, 2);
        header.addColumn("BYTE_2DIM_ARRAY", GaiaTable.DataType.BYTE, 2);
        header.addColumn("INT_2DIM_ARRAY", GaiaTable.DataType.INT, 2);
        header.addColumn("SHORT_2DIM_ARRAY", GaiaTable.DataType.SHORT, 2);
        header.addColumn("BOOLEAN_2DIM_ARRAY", GaiaTable.DataType.BOOLEAN, 2);
        header.addColumn("FLOAT_2DIM_ARRAY", GaiaTable.DataType.FLOAT, 2);
        header.addColumn("DOUBLE_2DIM_ARRAY", GaiaTable.DataType.DOUBLE, 2);
        header.addColumn("STRING_2DIM_ARRAY", GaiaTable.DataType.STRING, 2);

        header.addColumn("LONG_3DIM_ARRAY", GaiaTable.DataType.LONG, 3);
        header.addColumn("CHAR_3DIM_ARRAY", GaiaTable.DataType.CHAR, 3);
        header.addColumn("BYTE_3DIM_ARRAY", GaiaTable.DataType.BYTE, 3);
        header.addColumn("INT_3DIM_ARRAY", GaiaTable.DataType.INT, 3);
        header.addColumn("SHORT_3DIM_ARRAY", GaiaTable.DataType.SHORT, 3);
        header.addColumn("BOOLEAN_3DIM_ARRAY", GaiaTable.DataType.BOOLEAN, 3);
        header.addColumn("FLOAT_3DIM_ARRAY", GaiaTable.DataType.FLOAT, 3);
        header.addColumn("DOUBLE_3DIM_ARRAY", GaiaTable.DataType.DOUBLE, 3);
        header.addColumn("STRING_3DIM_ARRAY", GaiaTable.DataType.STRING, 3);

        MemoryGaiaTable outTab = new MemoryGaiaTable(header);

        // Not every value here is rectangular: the 3-dim short value has two inner arrays in its
        // first slice but one in its second, the 3-dim float slices hold rows of lengths 5 and 4,
        // and the 3-dim long value has three slices where the others have two.
        outTab.addRow(0L, 'D', (byte) 5, 32, (short) 10, true, 3.14f, 3.1415926, "Hi Im a String",
                new long[]{0, 1, 2, 3},
                new char[]{'A', 'B', 'c'},
                new byte[]{4, 5, 6, 7},
                new int[]{8, 9},
                new short[]{10, 11, 12, 13},
                new boolean[]{true, false, true},
                new float[]{14, 15, 16, 17, 18},
                new double[]{19, 20},
                new String[]{"Hi", "There", "I'm an", "array"},
                new long[][]{{0, 1, 2, 3}, {12, 12, 56, 98}},
                new char[][]{{'A', 'B', 'c'}, {'D', 'E', 'f'}},
                new byte[][]{{4, 5, 6, 7}, {8, 9, 10, 11}},
                new int[][]{{8, 9}, {10, 11}},
                new short[][]{{10, 11, 12, 13}, {14, 15, 16, 17}},
                new boolean[][]{{true, false, true}, {true, false, true}},
                new float[][]{{14, 15, 16, 17, 18}, {19, 20, 21, 22, 23}},
                new double[][]{{19, 20}, {21, 22}},
                new String[][]{{"Hi", "There", "I'm an", "array"}, {"Hi", "There", "I'm an", "array"}},
                new long[][][]{{{0, 1, 2, 3}, {12, 12, 56, 98}}, {{0, 1, 2, 3}, {12, 12, 56, 98}}, {{0, 1, 2, 3}, {12, 12, 56, 98}}},
                new char[][][]{{{'A', 'B', 'c'}, {'D', 'E', 'f'}}, {{'A', 'B', 'c'}, {'D', 'E', 'f'}}},
                new byte[][][]{{{4, 5, 6, 7}, {8, 9, 10, 11}}, {{4, 5, 6, 7}, {8, 9, 10, 11}}},
                new int[][][]{{{8, 9}, {10, 11}}, {{8, 9}, {10, 11}}},
                new short[][][]{{{10, 11, 12, 13}, {14, 15, 16, 17}}, {{15, 16, 17, 18}}},
                new boolean[][][]{{{true, false, true}, {true, false, true}}, {{true, false, true}, {true, false, true}}},
                new float[][][]{{{14, 15, 16, 17, 18}, {19, 20, 21, 22}}, {{14, 15, 16, 17, 18}, {19, 20, 21, 22}}},
                new double[][][]{{{19, 20}, {21, 22}}, {{19, 20}, {21, 22}}},
                new String[][][]{{{"Hi", "There", "I'm an", "array"}, {"Hi", "There", "I'm an", "array"}}, {{"Hi", "There", "I'm an", "array"}, {"Hi", "There", "I'm an", "array"}}});

        // Same scalars and multi-dimensional values as the first row; only the 1-dim arrays
        // differ, with negated numbers, swapped letter case and a changed boolean pattern and
        // first string.
        outTab.addRow(0L, 'D', (byte) 5, 32, (short) 10, true, 3.14f, 3.1415926, "Hi Im a String",
                new long[]{0, -1, -2, -3},
                new char[]{'a', 'b', 'C'},
                new byte[]{4, 5, 6, 7},
                new int[]{-8, -9},
                new short[]{-10, -11, -12, -13},
                new boolean[]{true, true, true},
                new float[]{-14, -15, -16, -17, -18},
                new double[]{-19, -20},
                new String[]{"Bye", "There", "I'm an", "array"},
                new long[][]{{0, 1, 2, 3}, {12, 12, 56, 98}},
                new char[][]{{'A', 'B', 'c'}, {'D', 'E', 'f'}},
                new byte[][]{{4, 5, 6, 7}, {8, 9, 10, 11}},
                new int[][]{{8, 9}, {10, 11}},
                new short[][]{{10, 11, 12, 13}, {14, 15, 16, 17}},
                new boolean[][]{{true, false, true}, {true, false, true}},
                new float[][]{{14, 15, 16, 17, 18}, {19, 20, 21, 22, 23}},
                new double[][]{{19, 20}, {21, 22}},
                new String[][]{{"Hi", "There", "I'm an", "array"}, {"Hi", "There", "I'm an", "array"}},
                new long[][][]{{{0, 1, 2, 3}, {12, 12, 56, 98}}, {{0, 1, 2, 3}, {12, 12, 56, 98}}, {{0, 1, 2, 3}, {12, 12, 56, 98}}},
                new char[][][]{{{'A', 'B', 'c'}, {'D', 'E', 'f'}}, {{'A', 'B', 'c'}, {'D', 'E', 'f'}}},
                new byte[][][]{{{4, 5, 6, 7}, {8, 9, 10, 11}}, {{4, 5, 6, 7}, {8, 9, 10, 11}}},
                new int[][][]{{{8, 9}, {10, 11}}, {{8, 9}, {10, 11}}},
                new short[][][]{{{10, 11, 12, 13}, {14, 15, 16, 17}}, {{15, 16, 17, 18}}},
                new boolean[][][]{{{true, false, true}, {true, false, true}}, {{true, false, true}, {true, false, true}}},
                new float[][][]{{{14, 15, 16, 17, 18}, {19, 20, 21, 22}}, {{14, 15, 16, 17, 18}, {19, 20, 21, 22}}},
                new double[][][]{{{19, 20}, {21, 22}}, {{19, 20}, {21, 22}}},
                new String[][][]{{{"Hi", "There", "I'm an", "array"}, {"Hi", "There", "I'm an", "array"}}, {{"Hi", "There", "I'm an", "array"}, {"Hi", "There", "I'm an", "array"}}});

        FitsWriter fw = new FitsWriter();
        String outFileName = getTempFileName("multiDim.fit");
        // Both rows are written column by column with the same false flag the other FITS tests
        // use.
        fw.writeColByCol(outTab, outFileName, false);

        // The written file is removed once writeColByCol returns; a failed delete is not checked.
        new File(outFileName).delete();

    }
}
