/*
 * Exercises ObjectFactory lookups against a temporary JDBC database that holds the AgisSource
 * table. Each test persists AgisSource rows through one reused factory object and sets select,
 * where or range properties on the store from GaiaFactory.getStore(). It then checks what lookup,
 * lookupBySolutionId, prepareRangeBySolutionId with getNext, or lookupRange returns. The before
 * method must create and commit the table before any test runs, and the after method clears the
 * store pools before disposing the database.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.AgisSource;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * JUNIT test to check the functionality of the JdbcStore methods.
 *
 */
public class JdbcStoreLookupTest extends GaiaJunit4TestCase {


	/**
	 * Built fresh before each test and disposed after it.
	 */
	private TestDatabase testDatabase;

	@Before
	public void setFirstUp() throws Exception {
		testDatabase = TestDatabase.temporaryDatabase()
				.withDefaultPropertiesSet();

		// The table is created and committed before any persist, so the inserts and lookups in
		// each test find it.
		testDatabase.jdbcStore().createTableIfMissing(AgisSource.class);
		testDatabase.jdbcStore().commit();
		testDatabase.testProperties().backupAndSetProperty(AgisSource.class.getName() + ".rowFetchSize", "-1");
	}

	@After
	public void cleanup() throws GaiaDataAccessException {
		// Pools are cleared before the database is disposed, so no pooled store is kept for a
		// database that no longer exists.
		StorePools.clearAllPools();
		testDatabase.dispose();
	}
	/**
	 * Test basic lookups to a table
	 * @throws Exception
	 */
	@Test
	public void testTable() throws Exception {
		ObjectFactory<AgisSource> sourceFactory = new ObjectFactory<AgisSource>(AgisSource.class);

		AgisSource src = sourceFactory.getObject();
		src.setSolutionId(0L);
		src.setSourceId(1L);
		src.setAlpha(Math.PI);
		src.setGMag(25.0);
		// These three values check how non-finite doubles survive a write and read; the assertions
		// below expect NaN back for NaN and for both infinities.
		src.setMuDeltaError(Double.NaN);
		src.setDeltaError(Double.POSITIVE_INFINITY);
		src.setVarpiError(Double.NEGATIVE_INFINITY);
		src.persist();

		Store store = GaiaFactory.getStore();
		// The single ? is bound to the 1L passed to lookup, so only the row with sourceId 1 is
		// expected.
		store.setWhereProperty(AgisSource.class,"sourceId=?");
		AgisSource[] src2 = sourceFactory.lookup(store,1L);

		Assert.assertEquals("Got one source back ",src2.length,1L);

		Assert.assertEquals("Got gmag back ",src2[0].getGMag(),25.0,0.001);
		Assert.assertEquals("Got alpha back ",src2[0].getAlpha(),Math.PI,0.001);
		Assert.assertEquals("Got NaN back ",src2[0].getMuDeltaError(),Double.NaN,0.001);
		Assert.assertEquals("Got NaN back ",src2[0].getDeltaError(),Double.NaN,0.001);
		Assert.assertEquals("Got NaN back ",src2[0].getVarpiError(),Double.NaN,0.001);

		//WIth incomplete structure
		store.setSelectProperty(AgisSource.class,"alpha");
		// After the select is narrowed to alpha, the store is reset before the second lookup. The
		// expected result has alpha equal to PI and gMag at the default 0.0, since that column is
		// no longer read.
		store.reset();
		src2 = sourceFactory.lookup(store,1L);

		Assert.assertEquals("Got one source back ",src2.length,1L);
		Assert.assertEquals("Now didn't get gmag back ",src2[0].getGMag(),0.0,0.001);
		Assert.assertEquals("Got alpha back ",src2[0].getAlpha(),Math.PI,0.001);
	}

	/**
	 * Test basic lookups to a table
	 * @throws Exception
	 */
	@Test
	public void testLookupBySolutionId() throws Exception {
		ObjectFactory<AgisSource> sFact = new ObjectFactory<AgisSource>(AgisSource.class);

		AgisSource src = sFact.getObject();
		// Each test writes 100 rows with solutionId 5 and then 200 random rows, 300 in all. One
		// factory object is refilled before every persist.
		int nSrcSolid5 = 100;

		//populate some source with solution id 5
		for(int i=0;i<nSrcSolid5;i++){
			src.fillWithRandomValues();
			src.setSolutionId(5L);
			src.persist();
		}
		//populate some source with solution id random
		for(int i=0;i<2*nSrcSolid5;i++){
			// These rows keep a random solutionId; the exact count of 100 expected below assumes
			// none of them comes out as 5.
			src.fillWithRandomValues();
			src.persist();
		}

		//store
		GaiaFactory.getStore().setSelectProperty(AgisSource.class,"*");

		AgisSource[] src2 = sFact.lookupBySolutionId(5L);

		Assert.assertEquals("Got The right sources back ",src2.length,nSrcSolid5);
		for(AgisSource s : src2){
			Assert.assertEquals("All lookedup sources have solutionId 5 ",s.getSolutionId(),5L);
		}
	}

	/**
	 * Test prepareRangeBySolutionId method
	 * @throws Exception
	 */
	@Test
	public void testPrepareRangeBySolutionId() throws Exception {
		ObjectFactory<AgisSource> sFact = new ObjectFactory<AgisSource>(AgisSource.class);

		AgisSource src = sFact.getObject();
		int nSrcSolid5 = 100;

		//populate some source with solution id 5
		for(int i=0;i<nSrcSolid5;i++){
			src.fillWithRandomValues();
			src.setSolutionId(5L);
			src.persist();
		}
		//populate some source with solution id random
		for(int i=0;i<2*nSrcSolid5;i++){
			src.fillWithRandomValues();
			src.persist();
		}

		//store
		GaiaFactory.getStore().setSelectProperty(AgisSource.class,"*");

		// Only prepares the query; rows are then pulled one at a time by getNext until it returns
		// null.
		sFact.prepareRangeBySolutionId(5L);

		int count =0;
		while((src = sFact.getNext()) != null){
			Assert.assertEquals("All lookedup sources have solutionId 5 ",src.getSolutionId(),5L);
			count++;
		}
		Assert.assertEquals("Got The right sources back ",count,nSrcSolid5);
	}

	/**
	 * Test basic lookups to a table
	 * @throws Exception
	 */
	@Test
	public void testLookupNoArgs() throws Exception {
		ObjectFactory<AgisSource> sFact = new ObjectFactory<AgisSource>(AgisSource.class);

		AgisSource src = sFact.getObject();
		int nSrcSolid5 = 100;

		//populate some source with solution id 5
		for(int i=0;i<nSrcSolid5;i++){
			src.fillWithRandomValues();
			src.setSolutionId(5L);
			src.persist();
		}
		//populate some source with solution id random
		for(int i=0;i<2*nSrcSolid5;i++){
			src.fillWithRandomValues();
			src.persist();
		}

		//store
		GaiaFactory.getStore().setSelectProperty(AgisSource.class,"*");

		// Expected to return all 300 rows, which are then split by solutionId into 100 and 200.
		AgisSource[] src2 = sFact.lookup();

		int nSolid5 = 0;
		int nSolidNot5 = 0;

		Assert.assertEquals("Got The right sources back ",src2.length,3*nSrcSolid5);

		for(AgisSource s : src2){
			if(s.getSolutionId() == 5L) nSolid5++;
			else nSolidNot5++;
		}

		Assert.assertEquals("All lookedup sources with solutionId 5",nSolid5,nSrcSolid5);
		Assert.assertEquals("All lookedup sources with solutionId != 5",nSolidNot5,2*nSrcSolid5);
	}

	/**
	 * Test lookupRange with a solutionId and the exception
	 * @throws Exception
	 */
	@Test
	public void testLookupSolutionId() throws Exception {
		ObjectFactory<AgisSource> sFact = new ObjectFactory<AgisSource>(AgisSource.class);

		AgisSource src = sFact.getObject();
		int nSrcSolid5 = 100;

		//populate some source with solution id 5
		for(int i=0;i<nSrcSolid5;i++){
			src.fillWithRandomValues();
			src.setSolutionId(5L);
			src.persist();
		}
		//populate some source with solution id random
		for(int i=0;i<2*nSrcSolid5;i++){
			src.fillWithRandomValues();
			src.persist();
		}

		//store
		Store store = GaiaFactory.getStore();
		store.setSelectProperty(AgisSource.class,"*");

		// The three placeholders are bound in order to 5L, Long.MIN_VALUE and Long.MAX_VALUE. The
		// sourceId bounds therefore cover every value, and only solutionId narrows the result.
		store.setWhereRangeProperty(AgisSource.class,"solutionId = ? and sourceId between ? and ?");
		AgisSource[] src2 = sFact.lookupRange(store,5L,Long.MIN_VALUE, Long.MAX_VALUE);

		int nSolid5 = 0;

		Assert.assertEquals("Got The right sources back ",src2.length,nSrcSolid5);

		for(AgisSource s : src2){
			if(s.getSolutionId() == 5L) nSolid5++;
		}

		Assert.assertEquals("All lookedup sources with solutionId 5",nSolid5,nSrcSolid5);

		//exception test
		Store st = GaiaFactory.getStore();
		// This clause lacks solutionId but a leading solution id is still passed, so lookupRange
		// is expected to throw GaiaConfigurationException. If nothing is thrown, ex stays null and
		// the assertion below fails with a NullPointerException.
		st.setWhereRangeProperty(AgisSource.class,"sourceId between ? and ?");
		Exception ex = null;
		try{
			sFact.lookupRange(st,5L,Long.MIN_VALUE, Long.MAX_VALUE);
		}catch (GaiaConfigurationException e){
			ex = e;
		}

		Assert.assertTrue(ex.getMessage().contains("You are doing a lookup using the solutionId but the where doesn't include solutionId"));
	}
}
