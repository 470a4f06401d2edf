package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dal.jdbc.properties.PropertyConfiguration;
import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the DDL of a data model class for one database type from the properties
 * <code>&lt;class&gt;.&lt;prefix&gt;.createTable</code>, <code>.addIndex_*</code> and
 * <code>.addConstraint*</code>, where the prefix is the DDL prefix of the database type (see
 * {@link PropertyConfiguration#getDDLPrefix(JdbcStore.DatabaseType)}).
 * <p>
 * In the statements, <code>%s</code> and <code>{&lt;class name&gt;}</code> stand for the table name
 * (see {@link JdbcUtils#substituteTableName(String, Class, String)}). The table named by a CREATE
 * TABLE statement is replaced by the table asked for.
 */
public class JdbcDdlGenerator {

	private static final Pattern CREATE_TABLE = Pattern.compile("^(\\s*CREATE\\s+TABLE\\s+)([^\\s(]+)", Pattern.CASE_INSENSITIVE);

	private final JdbcStore.DatabaseType dbType;

	public JdbcDdlGenerator(JdbcStore.DatabaseType in_dbType) {
		this.dbType = in_dbType;
	}

	private String ddlPrefix() {
		return PropertyConfiguration.getDDLPrefix(dbType, dbType.getName());
	}

	/**
	 * @return the key of the CREATE TABLE property of the class for this database type
	 */
	public String getCreateTablePropertyKey(Class<?> dmClass) {
		return dmClass.getName() + "." + ddlPrefix() + ".createTable";
	}

	/**
	 * @return the CREATE TABLE statement of the class, for the given table
	 * @throws GaiaDataAccessException if no DDL is defined for the class
	 */
	public String getCreateTableStatement(Class<?> dmClass, String tableName) throws GaiaDataAccessException {
		String key = getCreateTablePropertyKey(dmClass);
		String ddl = findCreateTable(dmClass);
		if (ddl == null) {
			// the DDL of this database may not have been made yet from the MySQL or Oracle DDL
			try {
				PropertyConfiguration.configureProperties(dbType);
			} catch (GaiaException e) {
				throw new GaiaDataAccessException("Failed to make the DDL properties for " + dbType.getName(), e);
			}
			ddl = findCreateTable(dmClass);
		}
		if (ddl == null) {
			throw new GaiaDataAccessException(ErrorMessageFormat.format(
					"No table definition for class {0} on {1}: missing property {2}", dmClass.getName(), dbType.getName(), key));
		}
		ddl = ddl.trim();
		if (ddl.endsWith(";")) {
			ddl = ddl.substring(0, ddl.length() - 1);
		}
		Matcher m = CREATE_TABLE.matcher(ddl);
		if (m.find() && tableName != null && !m.group(2).equalsIgnoreCase("%s")) {
			ddl = m.replaceFirst(Matcher.quoteReplacement(m.group(1) + tableName));
		}
		return substitute(ddl, dmClass, tableName);
	}

	/**
	 * @return the CREATE TABLE property of the class (by name, canonical name or interface), or null
	 */
	private String findCreateTable(Class<?> dmClass) {
		String ddl = PropertyLoader.getProperty(getCreateTablePropertyKey(dmClass));
		if (ddl == null && dmClass.getCanonicalName() != null) {
			ddl = PropertyLoader.getProperty(dmClass.getCanonicalName() + "." + ddlPrefix() + ".createTable");
		}
		for (Class<?> iface : dmClass.getInterfaces()) {
			if (ddl == null) {
				ddl = findCreateTable(iface);
			}
		}
		return ddl;
	}

	/**
	 * @return the CREATE INDEX statements of the class (properties <code>addIndex_*</code>), in key
	 * order
	 */
	public ArrayList<String> getCreateIndexStatements(Class<?> dmClass, String tableName) throws GaiaDataAccessException {
		return statements(dmClass, ".addIndex_", tableName);
	}

	/**
	 * @return the constraint statements of the class (properties <code>addConstraint*</code>), in
	 * key order
	 */
	public ArrayList<String> getCreateConstraintStatements(Class<?> dmClass, String tableName) throws GaiaDataAccessException {
		return statements(dmClass, ".addConstraint", tableName);
	}

	/**
	 * @return the statement that drops the table
	 */
	public String getDropTableStatement(Class<?> dmClass, String tableName) {
		return "DROP TABLE " + tableName;
	}

	/**
	 * @return the keys of the properties that start with the prefix, sorted
	 */
	public static ArrayList<String> getPropertiesForPrefix(String prefix) {
		ArrayList<String> keys = new ArrayList<String>();
		for (String key : PropertyLoader.getProperties().stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				keys.add(key);
			}
		}
		Collections.sort(keys);
		return keys;
	}

	private ArrayList<String> statements(Class<?> dmClass, String keySuffix, String tableName) throws GaiaDataAccessException {
		ArrayList<String> result = new ArrayList<String>();
		for (String key : getPropertiesForPrefix(dmClass.getName() + "." + ddlPrefix() + keySuffix)) {
			String ddl = PropertyLoader.getProperty(key);
			if (ddl != null && ddl.trim().length() > 0) {
				ddl = ddl.trim();
				result.add(substitute(ddl.endsWith(";") ? ddl.substring(0, ddl.length() - 1) : ddl, dmClass, tableName));
			}
		}
		return result;
	}

	/**
	 * Replace %s and {class} by the table.
	 */
	private static String substitute(String ddl, Class<?> dmClass, String tableName) throws GaiaDataAccessException {
		return tableName == null ? ddl : JdbcUtils.substituteTableName(ddl.replace("%s", tableName).replace("%S", tableName), dmClass, tableName);
	}
}
