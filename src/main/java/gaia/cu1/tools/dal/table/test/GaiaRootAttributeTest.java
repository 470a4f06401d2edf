/*
 * Unit tests for GaiaRootTableAttributes that run in-memory against AgisAstroElementary. Most
 * tests go through doTest, which adds one attribute to a fresh container, reads it back and
 * returns the container for further checks. The remaining tests cover the change flag, rejection
 * of a second write with a different value, and registration in GaiaFactory's attribute map.
 */
package gaia.cu1.tools.dal.table.test;

import gaia.cu1.tools.dal.table.GaiaAttribute;
import gaia.cu1.tools.dal.table.GaiaRootTableAttributes;
import gaia.cu1.tools.dm.AttributeInformation;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.test.dm.AgisAstroElementary;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.Map;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class GaiaRootAttributeTest {

	/**
	 * Runs once before every test; the class cannot proceed without an AttributeInformation
	 * implementation in the class map.
	 */
	@BeforeClass
	public static void loadProperties() throws GaiaException {
		PropertyLoader.load();

		// To run certain tests AttributeInformation must have an implementation
		// if this is not possible test cannot be run,
		try {
			GaiaFactory.getClassMap().getImplementation(AttributeInformation.class);
		} catch (ClassNotFoundException e) {
			// Turns a missing mapping into a clear failure instead of later errors in the
			// individual tests.
			Assert.fail("Unable to run GTAttribute test: AttributeInformation implementation not configured");
		}

	}

	@Test
	public void checkPrimitive() {

		doTest("DoubleVal", Double.valueOf(123.321));

	}

	@Test
	public void checkReadWriteString() {

		doTest("StringTest", "She sells sea shells on the sea shore");

	}

	@Test
	public void checkReadWriteObject() {

		// StringBuilder does not override equals, so this passes only if getValue returns the same
		// instance that was stored.
		doTest("ObjectTest", new StringBuilder().append("1...2...3..."));

	}

	@Test
	public void checkReadWriteNull() {

		// Checks that a null value is stored as an attribute that exists, because doTest requires
		// retInfo to be non-null while its value equals null.
		doTest("NullTest", null);

	}

	/**
	 * Attribute units and description are passed as null because only the name and value are
	 * checked.
	 */
	private GaiaRootTableAttributes doTest(String attributeName, Object attributeValue) {
		// Add attribute
		GaiaRootTableAttributes grAttr = new GaiaRootTableAttributes(AgisAstroElementary.class);

		grAttr.addTableAttribute(new GaiaAttribute(attributeName, attributeValue, null, null));

		// Retrieve attribute..
		GaiaAttribute retInfo = grAttr.getTableAttribute(attributeName);

		Assert.assertTrue("Retrieved attribute does not exist", retInfo != null);
		Assert.assertEquals("Retrieved attribute value not equal to expected value", attributeValue, retInfo.getValue());

		return grAttr;
	}

	@Test
	public void testChangesFlag() {

		GaiaRootTableAttributes grAttr = doTest("LongVal1", 123L);

		// Adding an attribute is expected to mark the container as changed; resetChangeFlag then
		// clears it.
		Assert.assertEquals("HasChanges flag should be true here", Boolean.valueOf(true), Boolean.valueOf(grAttr.hasChanges()));

		grAttr.resetChangeFlag();

		Assert.assertEquals("HasChanges flag should be false here", Boolean.valueOf(false), Boolean.valueOf(grAttr.hasChanges()));
	}

	/**
	 * Write-once: the second add of 567L under the same name must throw IllegalStateException.
	 */
	@Test(expected = IllegalStateException.class)
	public void checkWORM() {

		GaiaRootTableAttributes grAttr = new GaiaRootTableAttributes(AgisAstroElementary.class);
		String attributeName = "LongVal1";
		long attributeValue = 123L;

		// Add attribute
		grAttr.addTableAttribute(new GaiaAttribute(attributeName, attributeValue, null, null));

		// add attribute again, with different value, this should throw exception
		grAttr.addTableAttribute(new GaiaAttribute(attributeName, 567L, null, null));

	}

	/**
	 * Both values box to Long 123, so the repeated add counts as the same value and must not
	 * throw.
	 */
	@Test
	public void checkWORMIgnoreSameValue() {

		GaiaRootTableAttributes grAttr = new GaiaRootTableAttributes(AgisAstroElementary.class);
		String attributeName = "LongVal1";
		long attributeValue = 123L;

		// Add attribute
		grAttr.addTableAttribute(new GaiaAttribute(attributeName, attributeValue, null, null));

		// add attribute again, with same value, this should not throw exception
		grAttr.addTableAttribute(new GaiaAttribute(attributeName, 123L, null, null));


	}

	@Test
	public void checkRegister() throws GaiaException {
		GaiaRootTableAttributes grAttr = new GaiaRootTableAttributes(AgisAstroElementary.class);
		String attributeName = "LongVal1";
		long attributeValue = 123L;

		grAttr.addTableAttribute(new GaiaAttribute(attributeName, attributeValue, null, null));

		// The map is keyed by canonical class name, and constructing or filling a container is
		// expected to register it there.
		Map<String, GaiaRootTableAttributes> mapClass = GaiaFactory.getGaiaRootAttributeMap().getRegisteredAttributes();

		Assert.assertTrue("Table attribute instance not registered for specified class",
				mapClass.containsKey(AgisAstroElementary.class.getCanonicalName()));

		GaiaRootTableAttributes otherAttr = mapClass.get(AgisAstroElementary.class.getCanonicalName());

		Assert.assertTrue("Attribute instance is null!", otherAttr != null);

		// The long is boxed explicitly so it is compared as a Long object with the stored value.
		Assert.assertEquals("Value retrieved from attributes not the same as the original value", Long.valueOf(attributeValue),
				otherAttr.getTableAttribute(attributeName).getValue());

	}

}
