/*
 * Writes 10000 objects that carry a table attribute with the V3 writer and checks that the values
 * and the attribute come back when the file is read. The constructor turns on attribute writing
 * and picks the V3 test utility. Before each test, the attributes registered for TestGrAttr are
 * cleared. checkWrite sets the attribute, writes the file, then clears the attribute again, so a
 * value seen after reading can only have come from the file.
 */
package gaia.cu1.tools.dal.gbin.test;

import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinMetaData;
import gaia.cu1.tools.dal.gbin.GbinReaderV3;
import gaia.cu1.tools.dal.gbin.GbinWriterV3;
import gaia.cu1.tools.dal.table.GaiaRootTableAttributes;
import gaia.cu1.tools.dal.table.test.AttributeTestClass;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.DmVersion;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class GbinReaderV3AttributeTest extends GaiaJunit4TestCase {

    /**
     * The table attribute value written with the data and expected again after reading.
     */
    long testValue = 123456878;

    protected GbinTestSupport.GbinTestUtil testUtil;

    @BeforeClass
    public static void setup() throws GaiaException {
        AttributeTestClass.configure();
    }

    public GbinReaderV3AttributeTest() {
        // Enabled through the property before any V3 writer is created by the test utility.
        PropertyLoader.setProperty(GbinWriterV3.class.getName() + ".writeTableAttributes", "true");
        testUtil = new GbinTestSupport.GbinTestUtilV3();
    }

    @Before
    public void reset() throws GaiaException {
        // Looked up in the global attribute map by the TestGrAttr class name; the entry may be
        // null if nothing has registered it yet, hence the check.
        GaiaRootTableAttributes testAttributes = (GaiaRootTableAttributes) GaiaFactory.getGaiaRootAttributeMap()
                .getRegisteredAttributes().get(AttributeTestClass.TestGrAttr.class.getName());
        if (testAttributes != null) {
            testAttributes.clearTableAttributes();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void test() throws GaiaException, IOException {
        // checkWrite leaves the attribute unset, so the final assertAttributeValue passes only if
        // reading the file restored it.
        File tempFile = checkWrite();

        GbinReaderV3<AttributeTestClass.TestGrAttr> reader = testUtil.createReader(GbinFactory.openFile(tempFile));

        int sum = 0;
        while (reader.hasNext()) {
            AttributeTestClass.TestGrAttr tgr = reader.next();
            sum += tgr.getValue();
        }
        reader.close();
        // Values 0 to 9999 sum to 9999 × 10000 / 2 = 49995000.
        int checkSum = 49995000;
        Assert.assertEquals(sum, checkSum);

        AttributeTestClass.assertAttributeValue(testValue);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void testMeta() throws GaiaException, IOException {
        File tempFile = checkWrite();

        // The reader is built over the opened file by the V3 test utility rather than picked by
        // GbinFactory.
        GbinReaderV3<AttributeTestClass.TestGrAttr> reader = testUtil.createReader(GbinFactory.openFile(tempFile));

        GbinMetaData meta = reader.getGbinMetaData();
        reader.close();
        String desc = meta.toString();

        System.out.println(desc);

        Assert.assertEquals(testUtil.getVersionNumber(), meta.getGbinVersionNumber());
        // Metadata must report all 10000 objects, written as one data chunk plus one attribute
        // chunk.
        Assert.assertEquals(10000L, meta.getTotalElementCount());
        Assert.assertTrue(desc.contains(" Gbin format: v" + testUtil.getVersionNumber()));
        Assert.assertTrue(desc.contains(" Mdb data model version: " + DmVersion.getMdbVersion()));
        // No Dpc data model version is written, so the description shows Unknown.
        Assert.assertTrue(desc.contains(" Dpc data model version: Unknown"));
        Assert.assertTrue(desc.contains(" Object type: " + AttributeTestClass.TestGrAttrImpl.class.getName()));
        Assert.assertTrue(desc.contains(" Number of data chunks: 1"));
        Assert.assertTrue(desc.contains(" Number of attribute chunks: 1"));
        Assert.assertTrue(desc.contains(" Total number of objects: 10000"));
    }

    public File checkWrite() throws GaiaException, IOException {
        // Precondition: the attribute must be unset, which the @Before reset provides.
        AttributeTestClass.assertAttributeUnset();

        ObjectFactory<AttributeTestClass.TestGrAttr> fact = new ObjectFactory<AttributeTestClass.TestGrAttr>(
                AttributeTestClass.TestGrAttr.class);
        AttributeTestClass.TestGrAttr testObject = fact.getObject();
        // The attribute is set through one object but checked statically, because it is held for
        // the table rather than for each object; this object is not put in the list.
        testObject.setTestAttribute(testValue);

        AttributeTestClass.assertAttributeValue(testValue);

        LinkedList<AttributeTestClass.TestGrAttr> testList = new LinkedList<AttributeTestClass.TestGrAttr>();

        int sum = 0;
        for (int i = 0; i < 10000; i++) {
            // Each object gets its loop index as value, which gives the checksum the read test
            // expects.
            AttributeTestClass.TestGrAttr test = fact.getObject();
            test.setValue(i);
            testList.add(test);
            sum += i;
        }

        GbinWriterV3 writer = testUtil.createWriter();
        // The flag is set on the writer directly as well as through the property set in the
        // constructor.
        writer.setWriteTableAttributesFlag(true);

        File tempFile = File.createTempFile("mytest", ".gbin");
        // The temporary file stays until the JVM exits, since the caller reads it after this
        // method returns.
        tempFile.deleteOnExit();
        writer.writeToFile(tempFile, testList, false);

        AttributeTestClass.assertAttributeValue(testValue);
        GaiaRootTableAttributes testAttributes = (GaiaRootTableAttributes) GaiaFactory.getGaiaRootAttributeMap()
                .getRegisteredAttributes().get(AttributeTestClass.TestGrAttr.class.getName());
        // Clearing after the write means the attribute seen after a later read must come from the
        // file.
        testAttributes.clearTableAttributes();

        AttributeTestClass.assertAttributeUnset();
        return tempFile;
    }

}
