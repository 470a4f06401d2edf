/*
 * Provides a test data-model type and static helpers for checking per-class table attributes.
 * TestGrAttrImpl keeps its long attribute in a GaiaRootTableAttributes created once per class, so
 * each instance reads and writes the same entry. configure() publishes the system properties that
 * map the interface to its implementation, its Value column and its table, and should run before
 * ObjectFactory builds TestGrAttr objects. The assert and clear helpers reach that shared
 * container through GaiaFactory's registered-attribute map, keyed by TestGrAttr.class.getName().
 */
package gaia.cu1.tools.dal.table.test;

import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.table.GaiaAttribute;
import gaia.cu1.tools.dal.table.GaiaRootTableAttributes;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;

import org.junit.Assert;

public class AttributeTestClass {
	
	private static final String testAttributeName = "TestAttribute";

	public static interface TestGrAttr extends GaiaRoot {
		public void setTestAttribute(long value);
		public long getTestAttribute();
		public void setValue(int value);
		public int getValue();
	}
	public static class TestGrAttrImpl extends GaiaRootImpl implements TestGrAttr {
		private static final long serialVersionUID = 1L;
		
		/**
		 * Static, so setting the attribute on one instance is visible through getTestAttribute on
		 * every other instance.
		 */
		protected static final GaiaRootTableAttributes staticTableAttributes = 
			new GaiaRootTableAttributes(TestGrAttr.class);
		
		protected int value;
		/**
		 * The argument is autoboxed to a Long inside the GaiaAttribute, which is the type that
		 * getTestAttribute casts back to.
		 */
		public void setTestAttribute(long value) {
			staticTableAttributes.addTableAttribute(new GaiaAttribute(
					testAttributeName, value, "units", "desc"));
		}
		public long getTestAttribute() {
			GaiaAttribute attr = staticTableAttributes.getTableAttribute(testAttributeName);
			// Returns 0 while nothing is stored, so an unset attribute and a stored 0 read the
			// same.
			return attr == null ? 0 : (Long)attr.getValue();
		}
		public int getValue() {
			return this.value;
		}
		public void setValue(int value) {
			this.value = value;
		}
	}
	
	public static void configure() {
		System.setProperty(TestGrAttr.class.getName(), TestGrAttrImpl.class.getName());
		System.setProperty(TestGrAttr.class.getCanonicalName(), TestGrAttrImpl.class.getName());
		
		System.setProperty(TestGrAttr.class.getName() + ".Value", "value");

		// Sets the table name keyed by the binary class name, while the createTable keys below use
		// the canonical name; for this nested interface the two differ ('$' against '.').
		System.setProperty("gaia.cu1.tools.table." + TestGrAttr.class.getName(), "testgrattrtable");
		System.setProperty(TestGrAttr.class.getCanonicalName() + ".MySQL.createTable", "CREATE TABLE testgrattrtable(value BIGINT)");
		System.setProperty(TestGrAttr.class.getCanonicalName() + ".Oracle.createTable", "CREATE TABLE testgrattrtable(value NUMBER(37))");
	}
	
	public static void assertAttributeUnset() throws GaiaException {
		ObjectFactory<TestGrAttr> fact = new ObjectFactory<TestGrAttr>(TestGrAttr.class);
		TestGrAttr testObject = fact.getObject();
		GaiaRootTableAttributes testAttributes = 
			(GaiaRootTableAttributes)GaiaFactory.getGaiaRootAttributeMap().getRegisteredAttributes().get(TestGrAttr.class.getName());
		Assert.assertTrue(testAttributes.getTableAttribute(testAttributeName) == null);
		Assert.assertEquals(0, testObject.getTestAttribute());
	}
	/**
	 * Clears the registered container if there is one, then checks that both the map entry and a
	 * freshly built object report the attribute as unset.
	 */
	public static void clearAttributes() throws GaiaException {
		GaiaRootTableAttributes attrs = 
			(GaiaRootTableAttributes)GaiaFactory.getGaiaRootAttributeMap().getRegisteredAttributes().get(TestGrAttr.class.getName());
		if (attrs != null) {
			attrs.clearTableAttributes();
		}		
		assertAttributeUnset();
	}
	public static void assertAttributeValue(Object expectedValue) throws GaiaException {
		ObjectFactory<TestGrAttr> fact = new ObjectFactory<TestGrAttr>(TestGrAttr.class);
		TestGrAttr testObject = fact.getObject();
		// The long result is boxed to a Long, so expectedValue must be a Long; for example,
		// passing Integer 5 fails even when 5 is stored.
		Assert.assertEquals(expectedValue, testObject.getTestAttribute());
	}

}
