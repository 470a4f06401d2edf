package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.jdbc.JdbcDdlGenerator;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

/**
 * Database specific SQL for the JDBC tests: NOT NULL columns and auto-increment columns.
 */
public class DbTestUtility {

	/** The DDL property of a class rewritten so that one column is filled by the database. */
	public static class AutoIncrementInfo {
		public String key;
		public String newCreateTable;
		public int start = 1;
		public int increment = 1;
	}

	/**
	 * @return a format taking the table and the column that makes the column NOT NULL
	 */
	public static String getNotNullStatement(JdbcStore.DatabaseType dbType) {
		switch (dbType) {
		case ORACLE:
			return "ALTER TABLE %s MODIFY (%s NOT NULL)";
		case MYSQL:
			return "ALTER TABLE %s MODIFY %s BIGINT NOT NULL";
		case H2:
		case POSTGRESQL:
			return "ALTER TABLE %s ALTER COLUMN %s SET NOT NULL";
		default:
			return "ALTER TABLE %s ALTER COLUMN %s NOT NULL";
		}
	}

	/**
	 * @return the CREATE TABLE property of the class with the column of the field made an
	 * auto-increment column (Oracle needs {@link #createOracleTrigger} instead)
	 */
	public static AutoIncrementInfo getAutoIncrementInfo(JdbcStore.DatabaseType dbType, Class<?> dmClass, String fieldName) {
		AutoIncrementInfo aii = new AutoIncrementInfo();
		aii.key = new JdbcDdlGenerator(dbType).getCreateTablePropertyKey(dmClass);
		String col = PropertyLoader.getProperty(dmClass.getName() + "." + fieldName);
		String regex = "(?i)([(,]\\s*" + (col == null ? fieldName : col) + "\\s+)(\\w+(\\s*\\([^)]*\\))?)";
		String extra;
		switch (dbType) {
		case ORACLE:
			extra = "$1$2";
			break;
		case POSTGRESQL:
			extra = "$1SERIAL";
			break;
		case MYSQL:
		case H2:
			extra = "$1$2 AUTO_INCREMENT";
			break;
		default:
			extra = "$1$2 GENERATED ALWAYS AS IDENTITY (START WITH " + aii.start + ", INCREMENT BY " + aii.increment + ")";
		}
		String ddl = PropertyLoader.getProperty(aii.key);
		boolean done = ddl.toUpperCase().matches(".*(IDENTITY|AUTO_INCREMENT|SERIAL).*");
		aii.newCreateTable = done ? ddl : ddl.replaceFirst(regex, extra);
		return aii;
	}

	/**
	 * Fill the column from a sequence on Oracle; does nothing on other databases.
	 */
	public static void createOracleTrigger(JdbcStore store, Class<?> dmClass, String colName, int start, int inc) throws GaiaDataAccessException {
		if (!JdbcStore.DatabaseType.ORACLE.equals(store.getDbType())) {
			return;
		}
		String table = store.getTableName(dmClass);
		store.executeSQL("CREATE SEQUENCE " + table + "_seq START WITH " + start + " INCREMENT BY " + inc);
		store.executeSQL("CREATE OR REPLACE TRIGGER " + table + "_trg BEFORE INSERT ON " + table + " FOR EACH ROW BEGIN SELECT "
				+ table + "_seq.NEXTVAL INTO :new." + colName + " FROM dual; END;");
	}

	/**
	 * Recreate the table of the class with the column of the field filled by the database, and
	 * make the store read the generated values back.
	 * @return the first value and the increment
	 */
	public static int[] setupAutoIncrementField(JdbcStore store, Class<?> dmClass, String fieldName) throws GaiaException {
		AutoIncrementInfo aii = getAutoIncrementInfo(store.getDbType(), dmClass, fieldName);
		PropertyLoader.setProperty(aii.key, aii.newCreateTable);
		if (store.hasTable(dmClass)) {
			store.dropTable(dmClass);
		}
		store.createTableIfMissing(dmClass);
		String col = PropertyLoader.getProperty(dmClass.getName() + "." + fieldName);
		createOracleTrigger(store, dmClass, col, aii.start, aii.increment);
		PropertyLoader.setProperty(dmClass.getName() + ".generatedKeys", col);
		store.commit();
		return new int[] { aii.start, aii.increment };
	}
}
