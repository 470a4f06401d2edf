/*
 * Writes 100,000 random (x, y) points to an ASCII table file. It then reads that file back through
 * a filtering table that keeps only rows matching a geometric expression. Matching rows are copied
 * into a memory table, written to a second file and plotted, so the shape the expression selects
 * can be seen. setUp must run before testFilter, because it creates the input file and sets the
 * two file names testFilter uses. main runs the two in that order without JUnit, with toPng
 * switched off.
 */
package gaia.cu1.tools.dal.file.test;

import gaia.cu1.tools.dal.file.AsciiGaiaTable;
import gaia.cu1.tools.dal.file.FilteredAsciiGaiaTable;
import gaia.cu1.tools.dal.file.MemoryGaiaTable;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.table.GaiaTableHeader;
import gaia.cu1.tools.util.FileUsageTestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.Random;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * JUnit test case for the {@link FilteredAsciiGaiaTable} table class, and the
 * {@link AsciiGaiaTable#writeToFile(GaiaTable, String, boolean)} method.
 */
public class FilteredAsciiGaiaTableTest extends FileUsageTestCase {

    /**
     * The prefix for the temporary input file; the filtered output uses the same name with
     * "Filtered" appended.
     */
    private static final String FILENAME_PREFIX = "selectTestData";

    private String baseName;
    private String filteredTabName;
    /**
     * Passed to GaiaTablePlot.plot; main sets it to false before running the test.
     */
    private boolean toPng = true;

    @Before
    public void setUp() throws Exception {
        /* Load properties and create random table in memory */
        PropertyLoader.load();
        int N = 100000;
        double MAX = 500.;
        // A fixed seed of 1 gives the same points, and so the same filtered rows, on every run.
        Random rng = new Random( 1 );
        GaiaTableHeader header = new GaiaTableHeader();
        header.addColumn("x",GaiaTable.DataType.DOUBLE,0);
        header.addColumn("y",GaiaTable.DataType.DOUBLE,0);
        MemoryGaiaTable tab = new MemoryGaiaTable(header);
        for (int n = 0; n < N; n++) {
            // nextDouble lies in [0, 1), so each coordinate lies in [0, 500), the range the face
            // shapes are placed in.
            tab.addRow(Double.valueOf(MAX * rng.nextDouble()),
                       Double.valueOf(MAX * rng.nextDouble()));
        }
        baseName = getTempFileName(FILENAME_PREFIX);
        filteredTabName = baseName+"Filtered";
        AsciiGaiaTable.writeToFile(tab,baseName,false);
    }

    @Test
    public void testFilter() {
        // This expression is replaced by faceExpr before the filter is built.
        String expr = "circle(.5, .5, .5, x, y)";
        // Shapes joined by || keep a point that falls in any one of them, and each ear uses && to
        // keep only the part of a circle inside an angular sector.
        String faceExpr = "elliptannulus(256, 230, 155, 115, 165, 120, 90., 90., x, y)" // outer face
                             +"||(sector(376, 260, -45., 45., x, y) && circle(376, 260, 70, x, y))" // right ear
                             +"||(sector(140, 260, 135., 225., x, y) && circle(140, 260, 70, x, y))" // left ear
                             +"||ellipse(256, 230, 40, 20, 90., x, y)" // nose
                             +"||annulus(306, 320, 8, 25, x, y)" // right eye
                             +"||annulus(206, 320, 8, 25, x, y)" // left eye
                             +"||elliptannulus(256, 125, 50, 25, 70, 35, 0., 0., x, y)" // mouth
                             +"||rectangle(245, 100, 260, 125, 0, x, y)" // shirt
                             +"||rectangle(216, 120, 230, 150, 0, x, y)" // left arm
                             +"||rectangle(278, 120, 296, 150, 0, x, y)" // right arm
                             +"||rectangle(180, 360, 195, 460, 45., x, y)" // left leg
                             +"||rectangle(256, 400, 266, 500, 0., x, y)" // neck
                             +"||rectangle(330, 360, 345, 460, -45., x, y)"; // right leg
        expr = faceExpr;
        try {
            // Filtering happens while rows are read from the file written in setUp, not in memory.
            GaiaTable filtInTab = new FilteredAsciiGaiaTable(baseName,expr);
            MemoryGaiaTable filtOutTab =
                new MemoryGaiaTable(filtInTab.getHeader());
            int nRows = 0;
            // Only rows returned by the filtered table are copied, so filtOutTab holds exactly the
            // selected points.
            while (filtInTab.next()) {
                // Copy each filtered row into the output table.
                filtOutTab.addRow(Double.valueOf(filtInTab.getDouble("x")),
                                  Double.valueOf(filtInTab.getDouble("y")));
                nRows++;
            }

            // Should have read all rows.
            Assert.assertEquals(nRows,filtInTab.getNumRows());
            AsciiGaiaTable.writeToFile(filtOutTab,filteredTabName,false);
            // The plot reads the filtered file written just above, so the write must come first.
            GaiaTablePlot.plot(filteredTabName,"x","y",toPng);
        } catch (Exception e) {
            // Just report exception as failure.
            Assert.fail(e.getMessage());
        }
    }

    public static void main (String[] args) throws Exception {
        FilteredAsciiGaiaTableTest t = new FilteredAsciiGaiaTableTest();
        t.toPng = false;
        t.setUp();
        t.testFilter();
        // Blocks on standard input so the program does not exit until input arrives.
        System.in.read();
    }
}
