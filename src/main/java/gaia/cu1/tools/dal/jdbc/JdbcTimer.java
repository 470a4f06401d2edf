package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs how long the database took for each operation, as "[SQL] n ms to ..." messages at debug
 * level (and to a writer, if one is set).
 * <p>
 * Timing is on unless switched off for a store with the property
 * <code>gaia.cu1.tools.dal.jdbc.JdbcTimer.&lt;driver simple class name&gt;.&lt;user&gt;=false</code>.
 * The classes named in <code>gaia.cu1.tools.dal.jdbc.JdbcTimer.excludeList</code> (separated by
 * commas or spaces) are never logged.
 */
public class JdbcTimer {

	private static final Logger logger = LoggerFactory.getLogger(JdbcTimer.class);

	private static final JdbcTimer DEFAULT = new JdbcTimer(true);

	private static volatile Writer writer = null;

	private final boolean enabled;

	private JdbcTimer(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return the timer that is not tied to a store
	 */
	public static JdbcTimer defaultTimer() {
		return DEFAULT;
	}

	/**
	 * @return the timer for a store on the given database and user
	 */
	public static JdbcTimer timerForStore(JdbcConnectionInformation jci) {
		String driver = jci.getDriver() == null ? "" : jci.getDriver();
		String key = JdbcTimer.class.getName() + "." + driver.substring(driver.lastIndexOf('.') + 1) + "." + jci.getUsername();
		String value = PropertyLoader.getProperty(key);
		boolean off = value != null && "false".equalsIgnoreCase(value.trim());
		return off ? new JdbcTimer(false) : DEFAULT;
	}

	/**
	 * Also write every message to this writer (null to stop).
	 */
	public static void setWriter(Writer in_writer) {
		writer = in_writer;
	}

	/**
	 * @return whether timings are logged; callers check this before measuring
	 */
	public boolean isDebugEnabled() {
		return enabled && (writer != null || logger.isDebugEnabled());
	}

	public void logCommit(long ms) {
		log(ms, null, "to commit");
	}

	public void logRollback(long ms) {
		log(ms, null, "to rollback");
	}

	public void logMetaData(long ms) {
		log(ms, null, "to get the meta data");
	}

	public void logQuery(long ms, Class<?> dmClass, String stmnt, Object... params) {
		log(ms, dmClass, "to execute " + stmnt + " with parameters " + Arrays.deepToString(params));
	}

	public void logCount(long ms, Class<?> dmClass, long count, String stmnt, Object... params) {
		log(ms, dmClass, "to count " + count + " rows using " + stmnt + " with parameters " + Arrays.deepToString(params));
	}

	/**
	 * Log a statement that is not tied to one data model class.
	 * @param params the parameters (an array) or the class the statement worked on
	 * @param label what the statement did
	 */
	public void logGeneral(long ms, String stmnt, Object params, String label) {
		String p = params instanceof Object[] ? Arrays.deepToString((Object[]) params) : String.valueOf(params);
		log(ms, null, "to execute " + stmnt + " with parameters " + p + " (" + label + ")");
	}

	public void logInsert(long ms, Class<?> dmClass, String stmnt, int... counts) {
		log(ms, dmClass, "to insert " + sum(counts) + " rows using " + stmnt);
	}

	public void logUpdate(long ms, Class<?> dmClass, String stmnt, int... counts) {
		log(ms, dmClass, "to update " + sum(counts) + " rows using " + stmnt);
	}

	public void logRemove(long ms, Class<?> dmClass, String stmnt, int... counts) {
		log(ms, dmClass, "to remove " + sum(counts) + " rows using " + stmnt);
	}

	/**
	 * Log the reading of the objects of a query.
	 */
	public void logCollect(long ms, Class<?> dmClass, int count) {
		log(ms, dmClass, "to collect " + count + " object(s) of type " + (dmClass == null ? null : dmClass.getName()));
	}

	private static long sum(int... counts) {
		long n = 0;
		if (counts != null) {
			for (int c : counts) {
				n += Math.max(c, 0);
			}
		}
		return n;
	}

	private void log(long ms, Class<?> dmClass, String what) {
		if (!isDebugEnabled() || isExcluded(dmClass)) {
			return;
		}
		String msg = "[SQL] " + ms + " ms " + what;
		logger.debug(msg);
		Writer w = writer;
		if (w != null) {
			try {
				w.write(msg + ";\n");
				w.flush();
			} catch (IOException e) {
				logger.warn("Failed to write a timing message", e);
			}
		}
	}

	private static boolean isExcluded(Class<?> dmClass) {
		if (dmClass == null) {
			return false;
		}
		String list = PropertyLoader.getProperty(JdbcTimer.class.getName() + ".excludeList");
		if (list == null) {
			return false;
		}
		Set<String> names = new HashSet<String>(Arrays.asList(list.trim().split("[\\s,]+")));
		for (Class<?> c = dmClass; c != null; c = c.getSuperclass()) {
			if (names.contains(c.getName())) {
				return true;
			}
			for (Class<?> i : c.getInterfaces()) {
				if (names.contains(i.getName())) {
					return true;
				}
			}
		}
		return false;
	}
}
