package gaia.cu1.tools.dal.file.test;

import gaia.cu1.tools.dal.file.GaiaRootGaiaTable;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.table.GaiaRootTableAttributes;
import gaia.cu1.tools.dal.table.test.AttributeTestClass;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * This is a test for reading and setting table attributes. The
 * {@link GaiaRootGaiaTable} is used to set a value of an attribute and tested if
 * the value is correctly restored.
 */
public class GaiaRootGaiaTableFileAttributeTest {

	/**
	 * File that is used for read and write tests 
	 */
	protected static File tempFile = null;

	/**
	 * Prepare test.
	 * 
	 * @throws GaiaException In case of error.
	 */
	@BeforeClass public static void configure() throws GaiaException, IOException {
        // Properties are loaded before the writer-specific override below is set.
        PropertyLoader.load();
		// Set before any file is written so the gbin writer stores table attributes. The key is
		// built from the class name of the writer in use.
		PropertyLoader.setProperty(GbinFactory.getGbinWriter().getClass().getName() + ".writeTableAttributes", "true");
        AttributeTestClass.configure();
		tempFile = File.createTempFile("temp", ".gbin");
	}

    /**
     * Cleanup.
     */
	@AfterClass public static void cleanup() {
		tempFile.delete();
	}

	/**
	 * Test table attributes.
     *
	 * @throws GaiaException In case of error.
     * @throws IOException In case of error.
	 */
	@Test public void test() throws GaiaException, IOException {
        // Assert
		AttributeTestClass.assertAttributeUnset();

        // create a table
		GaiaRootGaiaTable grgt= getSampleData();

        // set attribute value
		AttributeTestClass.TestGrAttrImpl ta = new AttributeTestClass.TestGrAttrImpl();
		// The value is set through a fresh instance but checked statically, so the attribute
		// belongs to the class and not to one object.
		ta.setTestAttribute(101);
		AttributeTestClass.assertAttributeValue(101);

        // write it
		GaiaRootGaiaTable.writeToFile(grgt, tempFile.getAbsolutePath(), false);

		// clear the table attributes
		GaiaRootTableAttributes attrs= (GaiaRootTableAttributes) GaiaFactory.getGaiaRootAttributeMap().getRegisteredAttributes().get(AttributeTestClass.TestGrAttr.class.getName());
		// Resetting the registered attributes means the check at the end can only pass if the
		// value is restored from the file.
		attrs.clearTableAttributes();
		// check if everything is in default state
        AttributeTestClass.assertAttributeUnset();

		// check if the values can be read
		new GaiaRootGaiaTable(tempFile.getAbsolutePath());
		// Opening the file restores the attributes as a side effect, so the table instance itself
		// is not kept.
		AttributeTestClass.assertAttributeValue(101);
	}

	/**
	 * Generates the table.
	 *
     * @return GaiaRootGaiaTable instance.
	 */
	private GaiaRootGaiaTable getSampleData()  {
		GaiaRootGaiaTable grgt = new GaiaRootGaiaTable();
		List<GaiaRoot> list= grgt.getContents();
		for (int i= 0; i<100; i++) {
            AttributeTestClass.TestGrAttr testObject = new AttributeTestClass.TestGrAttrImpl();
            // Fills 100 rows with the values 0, 2, …, 198.
            testObject.setValue(i * 2);
            list.add(testObject);
        }
		return grgt;
	}
}
