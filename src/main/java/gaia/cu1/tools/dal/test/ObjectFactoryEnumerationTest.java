/*
 * Round-trips an enum field through a temporary database. Each test persists four rows with ids 1
 * to 4 holding VALUE1, VALUE2, VALUE3 and null, looks each id up again to compare id and enum,
 * then commits the store. One helper runs the same steps for EnumerationTest and for its subclass
 * ExtendsEnumerationTest.
 */
package gaia.cu1.tools.dal.test;

import gaia.cu1.gaiatools.test.dm.EnumerationTest;
import gaia.cu1.gaiatools.test.dm.ExtendsEnumerationTest;
import gaia.cu1.gaiatools.test.dm.MyEnumeration;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Test Enumeration type with ObjectFactories
 */
public class ObjectFactoryEnumerationTest extends GaiaJunit4TestCase {
	
	private TestDatabase testDatabase;

	@Before
	 public void setFirstUp() throws Exception {
		// Both tables start empty before each test, so ids 1 to 4 are free and each lookup can
		// only find this test's rows.
		testDatabase = TestDatabase.temporaryDatabase()
		   .withDefaultPropertiesSet()
		   .withEmptyTable(EnumerationTest.class)
		   .withEmptyTable(ExtendsEnumerationTest.class);
	}
	@After
	 public void tearDown() throws GaiaDataAccessException {
		// Runs after every test, so the next test starts with fresh pools and a new temporary
		// database.
		StorePools.clearAllPools();
		testDatabase.dispose();
	}

	
	public void testEnum(Class<?> enumClass) throws Exception {
		
		ObjectFactory<EnumerationTest> sFact = new ObjectFactory<EnumerationTest>(enumClass);
		EnumerationTest enumTest = sFact.getObject();
		MyEnumeration[] expected = 
			new MyEnumeration[]{MyEnumeration.VALUE1, 
				MyEnumeration.VALUE2, MyEnumeration.VALUE3, null};
		
		// A single object is reused, and only its id and enum change before each persist; the
		// lookups later expect one row per id.
		for (int i=1;i<=4; i++) {
			enumTest.setId(i);
			// Index i-1 maps id 1 to VALUE1 and id 4 to null, so the null enum is round-tripped
			// too.
			enumTest.setMyEnumField(expected[i-1]);
			enumTest.persist();
		}
		for (int i=1;i<=4; i++) {
			check(i, expected[i-1], sFact);
	    }
		GaiaFactory.getStore().commit();

		
		
	}
	
	private void check(int n, MyEnumeration exp, ObjectFactory<EnumerationTest> sFact)  throws GaiaException {

		EnumerationTest[] readEnum = sFact.lookup(n);
		// Exactly one row must come back for the id, so a duplicate row or a missing row fails
		// here.
		Assert.assertEquals("Got one enum back ", 1, readEnum.length);
		Assert.assertEquals("Got id back ", n, readEnum[0].getId());
		Assert.assertEquals("Got enum back ", exp, readEnum[0].getMyEnumField());
	}
	
	/* Tests */
	
	@Test
	public void testEnum() throws Exception {
		testEnum(EnumerationTest.class);
	}
	
	@Test
	public void testEnumExtend() throws Exception {
		testEnum(ExtendsEnumerationTest.class);
	}
}
