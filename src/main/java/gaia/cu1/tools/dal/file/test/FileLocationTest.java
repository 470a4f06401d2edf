/*
 * Checks that a file-backed store writes each data-model type into the directory set for it by a
 * location property. The property key is a prefix followed by the full interface name. The test
 * sets a default solution id and points AstroElementary and TableTester at two freshly copied
 * directories. It selects the gaiaroot format, deletes stale output files, then adds ten objects
 * of each type and commits both classes. It then asserts that the AstroElementary file appeared
 * where configured, and reads objects back by id and by an unbounded range.
 */
package gaia.cu1.tools.dal.file.test;

import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.test.dm.AstroElementary;
import gaia.cu1.tools.test.dm.TableTester;
import gaia.cu1.tools.test.dmimpl.AstroElementaryImpl;
import gaia.cu1.tools.test.dmimpl.TableTesterImpl;
import gaia.cu1.tools.util.FileUsageTestCase;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;

import org.junit.Assert;
import org.junit.Test;

public class FileLocationTest extends FileUsageTestCase {

    @Test
    public void testFileLocation() throws Exception
    {
        PropertyLoader
            .setProperty("gaia.cu1.tools.dal.SolutionIdTracker.defaultSolutionId",
                         "0");
        // The copied directory becomes the AstroElementary location once the property below is
        // set.
        String locationOfTestLoc = createCopyOfDatafile("testLoc").getPath();

        String placeHolder = "gaia.cu1.tools.dal.file.FileStore.location.";
        String placeHolder2 = "gaia.cu1.tools.dal.file.FileStore.location.";

        PropertyLoader.setProperty(placeHolder
            + "gaia.cu1.tools.test.dm.AstroElementary", locationOfTestLoc);

        String locationOfTestLoc2 = createCopyOfDatafile("testLoc2").getPath();

        PropertyLoader.setProperty(placeHolder2
            + "gaia.cu1.tools.test.dm.TableTester", locationOfTestLoc2);

        PropertyLoader.setProperty("gaia.cu1.tools.dal.file.FileStore.format", "gaiaroot");

        String elementary0 = locationOfTestLoc + File.separator
            + "elementary_0.gbin";
        // Deleting first means the existence assertion after the commit can only pass if this run
        // wrote the file.
        new File(elementary0).delete();

        String jdbctableTest0 = locationOfTestLoc2 + File.separator
            + "jdbctable_test_0.gbin";
        new File(jdbctableTest0).delete();

        Store st = GaiaFactory.getStore();
        // TableTester range lookups use this clause, and lookupRange below supplies the two
        // bounds.
        st.setWhereRangeProperty(TableTester.class, "longval between ? and ?");

        for (int i = 0; i < 10; i++)
        {
            AstroElementaryImpl ae = new AstroElementaryImpl();
            TableTesterImpl testObject = new TableTesterImpl();
            ae.fillValues();
            // Ids run 0, 33, 66, ... 297, so looking up 33 or 66 should match exactly one object
            // each.
            ae.setId(i * 33);
            testObject.fillValues();
            st.addObject(ae);
            st.addObject(testObject);

        }

        // Each implementation class is committed separately, and the output files are checked only
        // after both commits.
        st.commit(AstroElementaryImpl.class);
        st.commit(TableTesterImpl.class);
        Assert.assertTrue("File not in expected location", new File(elementary0)
            .exists());
        ObjectFactory<AstroElementary> aeFact = new ObjectFactory<AstroElementary>(
            AstroElementary.class);
        Assert.assertEquals("Loaded id 33", 1, aeFact.lookup(33L).length);
        Assert.assertEquals("Loaded id 66", 1, aeFact.lookup(66L).length);

        ObjectFactory<TableTester> tFact = new ObjectFactory<TableTester>(
            TableTester.class);

        // The bounds Long.MIN_VALUE to Long.MAX_VALUE include every longval, so all ten committed
        // TableTester objects should be returned.
        TableTester[]  tableArr = tFact.lookupRange(st,Long.MIN_VALUE, Long.MAX_VALUE);
        Assert.assertEquals("Loaded 10 Tester Objects",tableArr.length, 10);

        // The files stay on disk for the rest of the JVM run and are removed when it exits.
        new File(elementary0).deleteOnExit();
        new File(jdbctableTest0).deleteOnExit();
    }

}
