package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.AstroElementary;
import gaia.cu1.gaiatools.test.dmimpl.AstroElementaryImpl;
import gaia.cu1.gaiatools.tmmodel.sif.dm.SIFPacket;
import gaia.cu1.gaiatools.tmmodel.sif.dmimpl.SIFPacketImpl;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 *
 * Test storing a DM object with a null member, both with and
 * without a BLOB serialised field being null.
 *
 */
public class JdbcStoreNullObjectTest extends GaiaJunit4TestCase {

	private TestDatabase testDatabase;

	@Before
	public void setup() throws GaiaException {
		testDatabase = TestDatabase.temporaryDatabase()
				.withDefaultPropertiesSet()
				.withEmptyTable(AstroElementary.class)
				.withEmptyTable(SIFPacket.class);
	}

	@After
	public void cleanup() {
		testDatabase.dispose();
	}

	/**
	 * Test adding a DM with some members null of several types
	 * @throws Exception
	 */
	@Test
	public void testAddObjectRaw() throws Exception {

		// create a new object
		AstroElementary ae = new AstroElementaryImpl();
		ae.fillWithRandomValues();
		// Nulled after the random fill, so only this member is null; another member is checked
		// below to show the rest is still read.
		ae.setAfAcWinCoord(null);

		// load it to the store
		testDatabase.jdbcStore().addObject(ae);
		testDatabase.jdbcStore().commit();

		// Assert things expected
		AstroElementary [] recs = fromGaiaTable(testDatabase.jdbcStore().load(AstroElementary.class), AstroElementary.class);

		// The table starts empty, so exactly one row is expected.
		Assert.assertEquals(1L, recs.length);
		Assert.assertNull( recs[0].getAfAcWinCoord());
		Assert.assertNotNull( recs[0].getAfAlCentroid());
	}

	/**
	 * Test adding a DM with an object serialised member, which may be null
	 * @throws Exception
	 */
	@Test
	public void testAddObjectBlob() throws Exception {

		// create a new object
		SIFPacket sPacket = new SIFPacketImpl();
		sPacket.fillWithRandomValues();
		// The serialised member is nulled to check that a null BLOB value round-trips as null.
		sPacket.setSifFrame(null);

		// load it to the store
		testDatabase.jdbcStore().addObject(sPacket);
		testDatabase.jdbcStore().commit();

		// Assert things expected
		SIFPacket [] recs = fromGaiaTable(testDatabase.jdbcStore().load(SIFPacket.class), SIFPacket.class);

		Assert.assertEquals(1L, recs.length);
		Assert.assertNull( recs[0].getSifFrame());
		Assert.assertNotNull( recs[0].getMainHeader());
	}

	/**
	 * Turns every row of a loaded table into an object of the given type.
	 */
	public static <E> E[] fromGaiaTable(GaiaTable gt,Class<E> clazz) throws GaiaException {
		ObjectFactory<E> oe = new ObjectFactory<E>(clazz);
		return oe.getObjects(gt);
	}

}
