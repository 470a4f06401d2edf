/*
 * Checks that ConfigParamIngestor turns the rows of a GaiaTable into stored parameter records and
 * returns how many it stored. Each test gets a fresh in-memory database with an empty
 * GsConfigParam table and an ingestor bound to its JdbcStore, so counts start at zero. The tests
 * build a MemoryGaiaTable from the four-column header in createHeader, ingest it, and then check
 * the returned count, the stored rows, or what ConfigParamManagerImpl reads back.
 */
package gaia.cu1.tools.satellite.configuration.test;

import gaia.cu1.mdb.cu3.idt.processing.dm.GsConfigParam;
import gaia.cu1.mdb.cu3.idt.processing.dmimpl.GsConfigParamImpl;
import gaia.cu1.tools.dal.file.MemoryGaiaTable;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.table.GaiaTableHeader;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.satellite.configuration.ConfigParamIngestor;
import gaia.cu1.tools.satellite.configuration.ConfigParamManager;
import gaia.cu1.tools.satellite.configuration.ConfigParamManagerImpl;
import gaia.cu1.tools.util.DefaultGaiaFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;
import gaia.cu1.tools.util.solutionid.SolutionIdFactory;
import gaia.cu1.tools.util.solutionid.SolutionIdGenerator;
import gaia.cu1.tools.util.solutionid.test.TestSolutionIdFactory;
import gaia.cu1.tools.util.solutionid.test.TestSolutionIdGenerator;

import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ConfigParamIngestorTest extends GaiaJunit4TestCase {

    private ConfigParamIngestor ingestor;
    private JdbcStore store;
    private Class<GsConfigParamImpl> dmClass = GsConfigParamImpl.class;

    @BeforeClass
    public static void setUpOnce() {
        // These properties are set once, before any test asks the factory for a store, so
        // solution-id generation resolves to the test generator and factory named here.
        PropertyLoader.setProperty("gaia.cu1.tools.util.software.environment", "TEST_PROCESSING");
        PropertyLoader.setProperty(SolutionIdGenerator.class.getName(),
            TestSolutionIdGenerator.class.getName());
        PropertyLoader.setProperty(SolutionIdFactory.class.getName(),
            TestSolutionIdFactory.class.getName());
        GaiaFactory.setFactory(new DefaultGaiaFactory());
    }

    @Before
    public void setUp() throws GaiaException {
        // A new in-memory database per test, with the GsConfigParam table emptied, keeps rows from
        // one test out of the counts of the next.
        TestDatabase db = TestDatabase.inMemoryDatabase().withDefaultPropertiesSet();
        db.withEmptyTable(GsConfigParam.class);
        store = GaiaFactory.getStoreFactory().getJdbcStore();

        // The ingestor writes through the same store that testIngestNewVersion queries afterwards.
        ingestor = new ConfigParamIngestor(store, (Class) dmClass);
    }

    /**
     * An empty header is rejected as invalid data rather than ingested as zero rows, unlike the
     * valid header in testIngestNoRows.
     */
    @Test(expected = GaiaInvalidDataException.class)
    public void testIngestNoColumns() throws GaiaException {
        GaiaTableHeader header = new GaiaTableHeader();
        GaiaTable table = new MemoryGaiaTable(header);
        ingestor.ingest(table);
    }

    @Test
    public void testIngestNoRows() throws GaiaException {
        GaiaTable table = new MemoryGaiaTable(createHeader());
        // With a valid header and no rows the ingest returns 0, which shows the result is the
        // number of rows stored.
        Assert.assertEquals(0L, ingestor.ingest(table));
    }

    @Test
    public void testIngest() throws GaiaException {
        MemoryGaiaTable table = new MemoryGaiaTable(createHeader());
        // Row values follow the column order of createHeader: startTime 0, then name, value and
        // description.
        table.addRow(0L, "test.param.1", "1", "descr");
        Assert.assertEquals(1L, ingestor.ingest(table));
    }

    /** A second ingest of a stored name stores it with configId one above the stored one. */
    @Test
    public void testIngestNewVersion() throws GaiaException {
        MemoryGaiaTable table = new MemoryGaiaTable(createHeader());
        table.addRow(0L, "test.param.1", "1", "descr");
        ingestor.ingest(table);
        table = new MemoryGaiaTable(createHeader());
        table.addRow(0L, "test.param.1", "2", "descr");
        Assert.assertEquals(1L, ingestor.ingest(table));
        // getCount binds 2L to the placeholder, so exactly one stored row must carry configId 2
        // after the second ingest.
        Assert.assertEquals(1L, store.getCount(dmClass, "configId = ?", 2L));
    }

    /** An ingested row is active at once for the manager's lookup of the current parameters. */
    @Test
    public void testIngestedValueIsReturned() throws GaiaException {
        // Points the generic data provider at the JDBC store so the manager reads the rows just
        // ingested.
        System.setProperty("gaia.cu1.tools.data.GenericDataProvider", "gaia.cu1.tools.data.JdbcStoreDataProvider");
        MemoryGaiaTable table = new MemoryGaiaTable(createHeader());
        table.addRow(0L, "test.param.1", "1", "descr");
        ingestor.ingest(table);
        ConfigParamManager mgr = new ConfigParamManagerImpl();
        mgr.setDmType(GsConfigParam.class);
        // Time 0 equals the ingested startTime, so the lookup is at the row's very first instant.
        Assert.assertEquals("1", mgr.getPropertyValue(0L, "test.param.1"));
    }

    /**
     * Builds the columns startTime, name, value and description, in the order every addRow call in
     * these tests follows.
     */
    private GaiaTableHeader createHeader() {
        GaiaTableHeader header = new GaiaTableHeader();
        header.addColumn("startTime", GaiaTable.DataType.LONG, 0);
        header.addColumn("name", GaiaTable.DataType.STRING, 0);
        header.addColumn("value", GaiaTable.DataType.STRING, 0);
        header.addColumn("description", GaiaTable.DataType.STRING, 0);
        return header;
    }
}
