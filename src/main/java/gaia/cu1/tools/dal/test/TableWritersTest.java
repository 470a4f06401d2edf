/*
 * Writes the same AstroElementary rows from a temporary database to three file formats and checks
 * that each file is readable. The FITS file comes straight from the JDBC table, the ASCII file
 * from that FITS file read back, and the gbin file from objects built row by row. The database is
 * created before each test and disposed after it.
 */
package gaia.cu1.tools.dal.test;

import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.file.AsciiGaiaTable;
import gaia.cu1.tools.dal.file.FitsGaiaTable;
import gaia.cu1.tools.dal.file.GaiaRootGaiaTable;
import gaia.cu1.tools.dal.jdbc.JdbcGaiaTable;
import gaia.cu1.tools.dal.jdbc.test.TestData;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.test.dm.AstroElementary;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.io.File;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests the writing of data to different file types
 */
public class TableWritersTest extends GaiaJunit4TestCase {
    private TestDatabase testDatabase;

    @Before
    public void setFirstUp() throws Exception {
        // The output files land in the working directory and are deleted only when the JVM exits,
        // not after each test.
        new File("elems.fit").deleteOnExit();
        new File("elems.txt").deleteOnExit();
        new File("elems.gbin").deleteOnExit();
        
        // Default properties make GaiaFactory.getStore return the store on this database,
        // preloaded with TestData.Elementary rows.
        testDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet()
            .withData(TestData.Elementary, AstroElementary.class);
        
    }

    @After
    public void cleanupDb() {
        testDatabase.dispose();
    }

    
    @Test
    public void testElem() throws Exception {
        Store st = GaiaFactory.getStore();
        // A null criterion counts every row, and that count is passed to setNumRows before the
        // table goes to the FITS writer.
        long count = st.getCount(AstroElementary.class, null);
        JdbcGaiaTable gt = (JdbcGaiaTable)st.search(AstroElementary.class, null);
        gt.setNumRows((int)count);
       
        FitsGaiaTable.writeToFile(gt, "elems.fit", false);
        FitsGaiaTable fg = new FitsGaiaTable("elems.fit");
        // The ASCII file is produced from the FITS file read back, so it depends on the FITS write
        // having succeeded.
        AsciiGaiaTable.writeToFile(fg,"elems.txt",false);
        
        // A fresh search gives a new table to iterate; ObjectFactory turns each row into an
        // AstroElementary, which is collected into the GaiaRootGaiaTable.
        gt = (JdbcGaiaTable)st.search(AstroElementary.class, null);
        ObjectFactory<AstroElementary> aeF = new ObjectFactory<AstroElementary>(AstroElementary.class);
        GaiaRootGaiaTable grg = new GaiaRootGaiaTable();
        while (gt.next()) {
            grg.addRow(aeF.getObject(gt));
        }
        GaiaRootGaiaTable.writeToFile(grg, "elems.gbin", false);
        // These checks cover only that each file exists and can be read, not what it contains.
        Assert.assertTrue("File exist", (new File("elems.fit")).canRead());
        Assert.assertTrue("File exist", (new File("elems.txt")).canRead());
        Assert.assertTrue("File exist", (new File("elems.gbin")).canRead());
        
    }
    


}
