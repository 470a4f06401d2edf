package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.wb.dm.Bound;
import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.gaiatools.wb.dmimpl.BoundImpl;
import gaia.cu1.gaiatools.wb.dmimpl.SimpleJobImpl;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcConnectionInformation;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.JdbcTimer;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Ignore;
import org.junit.Test;

/**
 * Tests the {@link gaia.cu1.tools.dal.jdbc.JdbcTimer} class.
 */

public class JdbcTimerTest extends GaiaJunit4TestCase {

    /**
     * Captures timer output for the assertions and echoes it to stdout. The "[out] " prefix
     * reaches only the console, so the buffered text stays exactly as the timer wrote it.
     */
    private StringWriter testWriter = new StringWriter() {

        private boolean isNewLine = true;

        @Override
        public void write(String str) {

            // The buffer write comes first and is never prefixed, so getMsgList parses raw timer
            // output.
            super.write(str);

            if (isNewLine) {
                System.out.print("[out] ");
                isNewLine = false;
            }

            // Only a string that ends in "\n" arms the prefix for the next write; a newline inside
            // str gets no prefix.
            if (str.endsWith("\n")) {
                isNewLine = true;
            }

            System.out.print(str);
        }
    };

    private TestDatabase testDatabase;

    /**
     * Set properties to exclude {@link Bound} from logging.
     */
    @BeforeClass
    public static void setProps() {
        // Every test uses the default timer, so Bound stays excluded for the whole class;
        // testClassLoggingDisabled and testAdditions depend on it.
        PropertyLoader.setProperty(JdbcTimer.class.getName() + ".excludeList", Bound.class.getName());
    }

    /**
     * Set-up to used for each test-case. This setup prepares a test database for each test case, disables logging for
     * a mutated user of the in-memory database and sets the test writer.
     */
    @Before
    public void setup() {

        testDatabase = TestDatabase.inMemoryDatabase();

        String user = testDatabase.getConnectionInformation().getUsername();
        // Only this altered user is switched off, so the real user keeps logging;
        // testStoreLoggingDisabled builds the same name.
        String mutatedUser = user + "2";

        String driver = testDatabase.getConnectionInformation().getDriver();
        int i = driver.lastIndexOf('.');

        // The key is the timer class, the driver's simple class name and the user. For example,
        // driver "org.x.Driver" with user "u" gives "...JdbcTimer.Driver.u2". With no dot,
        // lastIndexOf gives -1 and the whole driver name is used.
        PropertyLoader.setProperty(JdbcTimer.class.getName() + "." + driver.substring(i + 1) + "." + mutatedUser,
                "false");
        JdbcTimer.setWriter(testWriter);
    }

    /**
     * Cleans-up after each test case. Unsets the test writer and drops the in-memory databases.
     */
    @After
    public void cleanup() {
        // Detaches this instance's buffer so later timer output does not land in it.
        JdbcTimer.setWriter(null);
        testDatabase.dispose();
    }

    // ---------- begin test cases ----------

    @Test
    public void testSimple() {

        JdbcTimer.defaultTimer().logCommit(100);

        // The expected text has no trailing ";\n" because getMsgList splits on it.
        assertLastLog("[SQL] 100 ms to commit");
    }

    @Test
    @Ignore("Not possible to dynamically change logging level via slf4j")
    public void testDisabled() {

        JdbcTimer.defaultTimer().logCommit(100);

        assertNoLastlog();
    }

    /**
     * Tests if logging is enabled for this database + database user.
     */
    @Test
    public void testStoreLoggingEnabled() {
        JdbcConnectionInformation jci = testDatabase.getConnectionInformation();

        JdbcTimer jdbcTimer = JdbcTimer.timerForStore(jci);

        Assert.assertTrue("Logging should be enabled for this connection information", jdbcTimer.isDebugEnabled());
    }

    /**
     * Tests if logging is disabled for this database + database user. Done by using the test database with an
     * altered user name.
     */
    @Test
    public void testStoreLoggingDisabled() {

        String user = testDatabase.getConnectionInformation().getUsername();
        // Must match the suffix used in setup, or no property disables logging for this user.
        String mutatedUser = user + "2";

        JdbcConnectionInformation jci = testDatabase.getConnectionInformation().changeCredentials(mutatedUser,
                "gaiatest");

        JdbcTimer jdbcTimer = JdbcTimer.timerForStore(jci);

        Assert.assertFalse("Logging should be disabled for this connection information", jdbcTimer.isDebugEnabled());
    }

    @Test
    public void testClassLogging() {

        JdbcTimer jdbcTimer = JdbcTimer.defaultTimer();

        jdbcTimer.logQuery(100, SimpleJob.class, "SELECT COUNT(*) FROM SOMETABLE WHERE id = ?", 1);

        assertLastLog("[SQL] 100 ms to execute SELECT COUNT(*) FROM SOMETABLE WHERE id = ? with parameters [1]");
    }

    /**
     * This test tests the exclude list by logging messages relating to a {@link Bound} class, which should not appear
     * in a log message.
     */
    @Test
    public void testClassLoggingDisabled() {

        JdbcTimer jdbcTimer = JdbcTimer.defaultTimer();

        jdbcTimer.logQuery(100, Bound.class, "SELECT COUNT(*) FROM SOMETABLE WHERE id = ?", 1);

        // Each test gets a fresh writer, so the buffer is still empty here when the excluded Bound
        // query writes nothing.
        assertNoLastlog();

        jdbcTimer.logQuery(100, SimpleJob.class, "SELECT COUNT(*) FROM SOMETABLE WHERE id = ?", 1);

        assertLastLog("[SQL] 100 ms to execute SELECT COUNT(*) FROM SOMETABLE WHERE id = ? with parameters [1]");
    }

    /**
     * This test tries loading, adding, querying and modifying objects. Pairs of log messages are checked for each
     * action.
     */
    @Test
    public void testAdditions() throws Exception {

        ObjectFactory<SimpleJob> oFact = new ObjectFactory<SimpleJob>(SimpleJob.class);

        JdbcStore store = testDatabase.jdbcStore();

        store.createTableIfMissing(SimpleJob.class);

        assertLastLogPattern("\\[SQL\\] \\d+ ms to execute CREATE TABLE .*", 0);

        // Write a Bound (in the exclude list) and than a SimpleJob objects

        store.createTableIfMissing(Bound.class); // Therefore, not logged

        SimpleJob job = new SimpleJobImpl();

        job.setId(100);
        job.setSolutionId(2);
        job.setMessage("Test it");

        store.addObject(job);

        store.commit(); // Logged

        // Offset -1 checks the message before last: the insert is logged at commit, just ahead of
        // the commit message.
        assertLastLogPattern("\\[SQL\\] \\d+ ms to insert 1 rows using insert into .*", -1);
        assertLastLogPattern("\\[SQL\\] \\d+ ms to commit", 0);

        // Adding a Bound again must not affect logging

        int n = getMsgList().size();

        Bound bound = new BoundImpl();

        bound.setLow(0);
        bound.setHigh(100);

        store.addObject(bound);

        store.flush(Bound.class);

        store.commit();

        Assert
                .assertEquals(
                        "Just one extra message for commit, but nothing for insert, should have appeared while adding Bound objects",
                        n + 1, getMsgList().size());

        assertLastLogPattern("\\[SQL\\] \\d+ ms to commit", 0);

        // Look for the most recently added SimpleJob object

        // First look using the where clause with "solutionId" first

        store.setWhereProperty(SimpleJob.class, "solutionId = ? AND id = ?");

        // Lookup takes solution id, class and id, but the logged parameters follow placeholder
        // order: [2, 100] here, and [100, 2] once the clause lists id first.
        GaiaTable gt = store.lookup(2, SimpleJob.class, 100); // Logged when store is requested

        assertLastLogPattern("\\[SQL\\] .*" + Pattern.quote(" where solutionId = ? AND id = ? with parameters [2, 100]"),
                0);

        SimpleJob jobs[] = oFact.getObjects(gt); // First load logged

        assertLastLogPattern("\\[SQL\\] \\d+ ms " + Pattern.quote("to collect 1 object(s) of type "
                + SimpleJob.class.getName()), 0);

        Assert.assertEquals("Incorrect array length", 1, jobs.length);

        // Now ensure that the logging recognizes "id" first

        store.setWhereProperty(SimpleJob.class, "id = ? AND solutionId = ?");

        gt = store.lookup(2, SimpleJob.class, 100); // Logged when store is requested

        assertLastLogPattern("\\[SQL\\] .*" + Pattern.quote(" where id = ? AND solutionId = ? with parameters [100, 2]"),
                0);

        jobs = oFact.getObjects(gt); // First load logged

        assertLastLogPattern("\\[SQL\\] \\d+ ms " + Pattern.quote("to collect 1 object(s) of type "
                + SimpleJob.class.getName()), 0);

        Assert.assertEquals("Incorrect array length", 1, jobs.length);

        // Now check that the log messages are correct for a range lookup

        store.setWhereRangeProperty(SimpleJob.class, "id BETWEEN ? AND ? AND solutionId = ?");

        // The range bounds 0 and 100 are logged before solution id 2 because the clause names id
        // first: [0, 100, 2].
        gt = store.getRange(2, SimpleJob.class, 0, 100); // Logged when store is requested

        assertLastLogPattern("\\[SQL\\] .*"
                + Pattern.quote(" where id BETWEEN ? AND ? AND solutionId = ? with parameters [0, 100, 2]"), 0);

        jobs = oFact.getObjects(gt); // First load logged

        assertLastLogPattern("\\[SQL\\] \\d+ ms " + Pattern.quote("to collect 1 object(s) of type "
                + SimpleJob.class.getName()), 0);

        Assert.assertEquals("Incorrect array length", 1, jobs.length);

        // Now ensure that the logging recognizes "solutionId" in the where-range query

        store.setWhereRangeProperty(SimpleJob.class, "solutionId = ? AND id BETWEEN ? AND ?");

        gt = store.getRange(2, SimpleJob.class, 0, 100); // Logged when store is requested

        assertLastLogPattern("\\[SQL\\] .*"
                + Pattern.quote(" where solutionId = ? AND id BETWEEN ? AND ? with parameters [2, 0, 100]"), 0);

        jobs = oFact.getObjects(gt); // First load logged

        assertLastLogPattern("\\[SQL\\] \\d+ ms " + Pattern.quote("to collect 1 object(s) of type "
                + SimpleJob.class.getName()), 0);

        Assert.assertEquals("Incorrect array length", 1, jobs.length);

        // Try other combinations of desired properties

        store.setWhereRangeProperty(SimpleJob.class, "id >= ? AND solutionId = ? AND id <= ?");

        gt = store.getRange(2, SimpleJob.class, 0, 100); // Logged when store is requested

        assertLastLogPattern("\\[SQL\\] .*"
                + Pattern.quote(" where id >= ? AND solutionId = ? AND id <= ? with parameters [0, 2, 100]"), 0);

        jobs = oFact.getObjects(gt); // First load logged

        assertLastLogPattern("\\[SQL\\] \\d+ ms " + Pattern.quote("to collect 1 object(s) of type "
                + SimpleJob.class.getName()), 0);

        Assert.assertEquals("Incorrect array length", 1, jobs.length);

        // Ensure range-where test looking for just id's

        store.setWhereRangeProperty(SimpleJob.class, "id >= ? AND id <= ?");

        // Without a solution id only the two bounds are bound: [0, 100].
        gt = store.getRange(SimpleJob.class, 0, 100); // Logged when store is requested

        assertLastLogPattern("\\[SQL\\] .*" + Pattern.quote(" where id >= ? AND id <= ? with parameters [0, 100]"), 0);

        jobs = oFact.getObjects(gt); // First load logged

        assertLastLogPattern("\\[SQL\\] \\d+ ms " + Pattern.quote("to collect 1 object(s) of type "
                + SimpleJob.class.getName()), 0);

        Assert.assertEquals("Incorrect array length", 1, jobs.length);

        store.commit();

        store.close();
        store.shutdown();
    }

    @Test
    public void testObjectFactory() throws GaiaException, IOException {

        JdbcStore store = testDatabase.jdbcStore();

        store.createTableIfMissing(SimpleJob.class);

        assertLastLogPattern("\\[SQL\\] \\d+ ms to execute CREATE TABLE .*", 0);

        // The 1000 rows make the single collect message "1000 object(s)" show that one range read
        // logs once, not once per object.
        for (int i = 0; i < 1000; ++i) {

            SimpleJob job = new SimpleJobImpl();

            job.setId(i);
            job.setSolutionId(2);
            job.setMessage("Test it");

            store.addObject(job);
        }

        store.commit();

        ObjectFactory<SimpleJob> factory = new ObjectFactory<SimpleJob>(SimpleJob.class);

        // First check that lookupRange over whole table does not result in additional logs
        // (otherwise we would have a lot of extra messages!)

        factory.lookupRangeFromStore(store, Long.MIN_VALUE, Long.MAX_VALUE);

        assertLastLogPattern("\\[SQL\\] \\d+ ms "
                + Pattern.quote("to collect 1000 object(s) of type " + SimpleJob.class.getName()), 0);

        store.commit();

        store.close();
        store.shutdown();
    }

    // ---------- helper methods ----------

    private List<String> getMsgList() {
        // An empty buffer must give an empty list, since "".split(...) returns one empty element
        // and assertNoLastlog would then fail.
        if (testWriter.toString().length() == 0) {
            return Collections.<String> emptyList();
        } else {
            // Each log message is terminated by ";\n"
            String lines[] = testWriter.toString().split(";\n");
            // String.split drops trailing empty strings, so the final ";\n" adds no extra element.
            return Arrays.asList(lines);
        }
    }

    private void assertLastLog(String expected) {

        Assert.assertTrue("A debug log message was expected (" + expected + ")", getMsgList().size() > 0);

        int lastIndex = getMsgList().size() - 1;

        Assert.assertEquals("Expected message not present", expected, getMsgList().get(lastIndex));
    }

    private void assertNoLastlog() {
        Assert.assertTrue("No log message should be present", getMsgList().size() == 0);
    }

    /**
     * Tests if a pattern matches a logging message. The pattern is evaluated by adding a particular offSet to the last
     * message in the list, which is most commonly used to test the second to last message when
     * <code>offSet == -1</code>.
     */
    private void assertLastLogPattern(String pattern, int offSet) {

        Assert.assertTrue("A debug log message was expected (" + pattern + ")", getMsgList().size() > 0);

        // No bounds check: an offset reaching below zero throws IndexOutOfBoundsException rather
        // than failing the assertion.
        int lastIndex = getMsgList().size() - 1 + offSet;

        Pattern p = Pattern.compile(pattern);

        String lastLog = getMsgList().get(lastIndex);

        // matches() needs the whole message to match, hence the ".*" prefixes in callers.
        Assert.assertTrue("Expected message not present.  Expected: " + pattern + ", Received: " + lastLog, p.matcher(
                lastLog).matches());
    }

}
