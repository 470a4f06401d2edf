package gaia.cu1.tools.infra.wb.bounds.test;

import gaia.cu1.gaiatools.wb.dm.Bound;
import gaia.cu1.gaiatools.wb.dm.DataRange;
import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.gaiatools.wb.dm.Status;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.infra.wb.Whiteboard;
import gaia.cu1.tools.infra.wb.bounds.BoundsMaker;
import gaia.cu1.tools.test.dm.Source;
import gaia.cu1.tools.test.dmimpl.SourceImpl;
import gaia.cu1.tools.util.ArgumentParser;
import gaia.cu1.tools.util.ArgumentParserImpl;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Assert;
import org.junit.Test;

/**
 * The whiteboard job cycle: bounds of a scanned table, kept in the whiteboard database apart from
 * the data, are published as jobs with a data range; a job is offered, finished and counted.
 */
public class BoundsMakerTest extends GaiaJunit4TestCase {

	@Test
	public void testPublishOfferUpdate() throws Exception {
		JdbcStore data = TestDatabase.inMemoryDatabase().withDefaultPropertiesSet().jdbcStore();
		TestDatabase wbDb = TestDatabase.inMemoryDatabase().withWhiteboardPropertiesSet();
		for (String k : new String[] { "url", "driver", "username", "password" }) {
			PropertyLoader.setProperty("gaia.cu1.tools.boundsdb." + k,
					PropertyLoader.getProperty("gaia.cu1.tools.infra.wb.db." + k));
		}
		addSources(data);

		new BoundsMaker(Source.class, 10).publishJobs("scan");
		// made again: the bounds are found in the whiteboard database and not published twice
		new BoundsMaker(Source.class, 10).makeBounds();
		Whiteboard wb = GaiaFactory.getWhiteboard();
		Assert.assertEquals(3, wb.countJobs(Status.PUBLISHED, "scan"));

		SimpleJob job = wb.offerJob("scan");
		Assert.assertEquals(Status.ASSIGNED, wb.getJob(job.getId()).getStatus());
		DataRange range = wb.getDataSpecs(job, DataRange.class).get(0);
		Assert.assertEquals(1, range.getFromId());
		Assert.assertEquals(10, range.getToId());
		job.setStatus(Status.SUCCEEDED);
		wb.updateJob(job);
		Assert.assertEquals(1, wb.countFinishedJobs("scan"));
		Assert.assertEquals(2, wb.countJobs(Status.PUBLISHED, "scan"));
		wbDb.dispose();
	}

	/**
	 * Options given as on the command line, without the id option: the bounds are made on the
	 * table's id column, in the default store.
	 */
	@Test
	public void testMakeBoundsFromOptions() throws Exception {
		PropertyLoader.clearProperty("gaia.cu1.tools.boundsdb.username");
		TestDatabase db = TestDatabase.inMemoryDatabase().withDefaultPropertiesSet();
		JdbcStore data = db.jdbcStore();
		addSources(data);

		BoundsMaker maker = new BoundsMaker();
		ArgumentParser parser = new ArgumentParserImpl();
		maker.configureOptions(parser);
		parser.parse(new String[] { "-s", Source.class.getName(), "-b", Bound.class.getName(), "-o", "10" });
		maker.processOptions(parser);
		maker.makeBounds();
		Assert.assertEquals(3, data.getCount(Bound.class, "scanClass = ?", Source.class.getName()));
		db.dispose();
	}

	/** Stores 25 sources with ids 1 to 25. */
	private static void addSources(JdbcStore data) throws Exception {
		data.createTableIfMissing(Source.class);
		for (long id = 1; id <= 25; id++) {
			Source s = new SourceImpl();
			s.setId(id);
			data.addObject(s);
		}
		data.commit();
	}
}
