/*
 * Tests the timeline accumulation path. The first test counts records locally, sends the counts
 * over a loopback socket to a TimeLineAccumulatorServer and polls the in-memory database until the
 * server has written them. The second calls the server directly and checks that it still writes
 * after a write that fails on duplicate stored records. Both tests set a short writeTime, start
 * from empty Data and LastData tables and dispose of the database in a finally block.
 */
package gaia.cu1.tools.data.timeline.test;

import gaia.cu1.gaiatools.test.dm.AstroElementary;
import gaia.cu1.gaiatools.timeline.dm.Data;
import gaia.cu1.gaiatools.timeline.dm.LastData;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.data.timeline.TimeLineAccumulator;
import gaia.cu1.tools.data.timeline.TimeLineAccumulatorLocal;
import gaia.cu1.tools.data.timeline.TimeLineAccumulatorServer;
import gaia.cu1.tools.infra.jboss.JbossObjectSource;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.Collections;

import org.junit.Assert;
import org.junit.Test;

/**
 * Counts records locally on the timeline of their revolution, pushes the counts to a
 * TimeLineAccumulatorServer on loopback and reads back what the server wrote to the database.
 */
public class TimeLineServerTest extends GaiaJunit4TestCase {

	@Test
	public void testAccumulateAndStore() throws Exception {
		String prefix = TimeLineAccumulator.class.getName();
		PropertyLoader.setProperty(prefix + ".enabled", "true");
		PropertyLoader.setProperty(prefix + ".url", "socket://localhost:9013/?serializationtype=java");
		PropertyLoader.setProperty(prefix + ".writeTime", "0.02");
		TestDatabase db = TestDatabase.inMemoryDatabase().withDefaultPropertiesSet();
		db.withEmptyTable(Data.class);
		db.withEmptyTable(LastData.class);
		JbossObjectSource<TimeLineAccumulator> server = TimeLineAccumulatorServer.startJBossServer();
		try {
			TimeLineAccumulatorLocal local = TimeLineAccumulatorLocal.startTimeLineClient();
			ObjectFactory<AstroElementary> factory = new ObjectFactory<AstroElementary>(AstroElementary.class);
			// Mid-revolution 3500 in 50 ns ticks, with a 6 h revolution: 3500.5 * 21600 s =
			// 75,610,800 s, times 1e9 / 50 gives about 1.512e15 ticks.
			long obmt50 = (long) (3500.5 * 6 * 3600 * 1e9 / 50);
			for (int i = 0; i < 20; i++) {
				AstroElementary ae = factory.getObject();
				// Successive transits are 20,000,000 ticks apart, which is 1 s, so all 20 fall
				// within 20 s of the middle of revolution 3500.
				ae.setTransitId(TransitIdParser.generateTransitId(obmt50 + i * 20000000L, (byte) 1, (byte) 1, (short) 0));
				local.addObject(ae);
			}
			local.shutdown();
			Data[] stored = new Data[0];
			// Polls for the server's timed write, up to 50 tries of 200 ms, which is 10 s in all.
			for (int i = 0; i < 50 && stored.length == 0; i++) {
				Thread.sleep(200);
				// Looks up Data by revolution 3500 and class name, the key the counts were filed
				// under.
				stored = new ObjectFactory<Data>(Data.class).lookupRange(new Object[] { 3500, AstroElementary.class.getName() });
			}
			Assert.assertEquals(1, stored.length);
			Assert.assertEquals(20, stored[0].getNTotal());
			// All 20 records are expected in the single bin 180, the bin that holds the middle of
			// the revolution.
			Assert.assertEquals(20, stored[0].getCounts()[180]);
		} finally {
			server.shutdown();
			db.dispose();
		}
	}

	@Test
	public void testWritesAgainAfterFailedWrite() throws Exception {
		PropertyLoader.setProperty(TimeLineAccumulator.class.getName() + ".writeTime", "0.005");
		TestDatabase db = TestDatabase.inMemoryDatabase().withDefaultPropertiesSet();
		db.withEmptyTable(Data.class);
		db.withEmptyTable(LastData.class);
		try {
			Data d = new ObjectFactory<Data>(Data.class).getObject();
			d.setDmClassName("C");
			d.setCounts(new int[] { 1 });
			d.setNTotal(1);
			// two stored records for one class and revolution make the first write throw
			JdbcStore store = GaiaFactory.getJdbcStore();
			store.addObject(d);
			store.addObject(d);
			store.commit();
			TimeLineAccumulatorServer server = new TimeLineAccumulatorServer();
			// This first write meets the two duplicate records and is expected to fail.
			server.addToRemote(Collections.singletonMap("C", Collections.singletonMap(0, d)));
			// Waits long enough for the failed write to be attempted before the duplicates are
			// removed.
			Thread.sleep(2000);
			// Emptying the table removes the duplicates, so the second write can succeed.
			db.withEmptyTable(Data.class);
			server.addToRemote(Collections.singletonMap("C", Collections.singletonMap(0, d)));
			Data[] stored = new Data[0];
			// Up to 25 tries of 200 ms, 5 s in all, for the write after the failure.
			for (int i = 0; i < 25 && stored.length == 0; i++) {
				Thread.sleep(200);
				stored = new ObjectFactory<Data>(Data.class).lookupRange(new Object[] { 0, "C" });
			}
			Assert.assertEquals(1, stored.length);
		} finally {
			db.dispose();
		}
	}
}
