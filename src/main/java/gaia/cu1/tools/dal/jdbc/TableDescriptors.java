package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dal.DalUtils;
import gaia.cu1.tools.dm.SerializeInformation;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Identify and manage the table description information.
 * 
 * The descriptors are lazy-populated. There are a few mechanisms through which
 * the fields need to be identified.
 * 
 * The base table for each field can be identified by using either the
 * ResultSetMetaData it getTableName and getColumnName() or, for prepared
 * statements, by parsing the SQL statement.
 */

public class TableDescriptors {

    private static final Logger logger = LoggerFactory.getLogger(TableDescriptors.class);

    /**
     * Key = JDBC column label Value = table.column values. Records the
     * translation between the JDBC 'column label' name and the table.column in
     * the database
     */
    private HashMap<String, String[]> tableColumnMap = new HashMap<String, String[]>();

    /**
     * The base table name, if the descriptors were created for a table
     */
    private String tableName = null;

    /**
     * Null when the descriptors were created for a table name. Set only when neither mode is a
     * plain table name.
     */
    private String sqlText = null;

    /**
     * Filled lazily together with fields on the first parser fallback. Both are only written while
     * holding the tableColumnMap lock.
     */
    private ArrayList<SelectParser.TableInfo> tables = null;

    private ArrayList<SelectParser.SelectColumnInfo> fields = null;

    /**
     * To allow the choice of using the ResultSet meta-data
     */
    private final boolean useResultSetMetaData = PropertyLoader
            .getPropertyAsBoolean(JdbcGaiaTable.class.getName() + ".useResultSetMetaData");

    /**
     * The meta-data information from the result set.
     */
    private ResultSetMetaData rsMetaData;

    /**
     * Object to retrieve and store descriptors for java Gaia object
     */
    private ClassDescriptorManager classDescMgr;

    /**
     * 
     * @param in_sqlText
     *            Either the base table name, or the SQL select statement for
     *            the record query
     * @param in_classDescMgr
     *            Manager for finding SerializeInformation objects
     */
    protected TableDescriptors(String in_sqlText, ClassDescriptorManager in_classDescMgr) {
        // Fail at construction, because a null would leave both tableName and sqlText unset and
        // later lookups would have no source for table or column names.
        if (in_sqlText == null) {
            throw new NullPointerException(
                    "sqlText parameter should be either the base table name, or the SQL select statement");
        }
        // Only spaces outside quoted sections, after DalUtils.stripQuotedSections, decide the
        // mode. For example, "gaia_source" becomes a table name, while "select a from t" is kept
        // as SQL text.
        if (DalUtils.stripQuotedSections(in_sqlText).indexOf(' ') == -1) {
            tableName = in_sqlText;
        } else {
            sqlText = in_sqlText;
        }
        classDescMgr = in_classDescMgr;
    }

    /**
     * Identify the operation being performed by stating which table is being
     * queried or modified
     * 
     * @param in_tableName
     *            the table name
     * @return the created object
     */
    public static TableDescriptors forTable(String in_tableName,
            ClassDescriptorManager in_classDescMgr) {
        return new TableDescriptors(in_tableName, in_classDescMgr);
    }

    /**
     * Identify the operation being performed by stating which sql statement is
     * being executed.
     * 
     * @param sqlText
     *            the sql statement
     * @return the created object
     */
    public static TableDescriptors forSqlStatement(String sqlText,
            ClassDescriptorManager in_classDescMgr) {
        return new TableDescriptors(sqlText, in_classDescMgr);
    }

    /**
     * Adds the ResultSetMetaData to enable the use of the meta-data to identify
     * the table name and column names.
     * 
     * @param in_rsMetaData
     *            the meta-data for the result set.
     */
    public void setResultSetMetaData(ResultSetMetaData in_rsMetaData) {
        rsMetaData = in_rsMetaData;
    }

    /**
     * Find an existing SerializeInformation descriptor, or if none exists,
     * create an empty default in anticipation of future updates
     * 
     * @param columnLabelName
     *            the column label name to be found
     * @return the descriptor
     * @throws GaiaException
     *             if there is an underlying error in finding the descriptor
     */
    public SerializeInformation getDescriptorKeyForColumnLabel(String columnLabelName)
            throws GaiaException {
        String[] tableColumn = getTableAndColumnForColumnLabel(columnLabelName);
        // The table may be null here when the SQL could not resolve one. The column label is
        // passed through as the column when built for a table.
        return classDescMgr.getDescriptor(tableColumn[0], tableColumn[1]);
    }

    /**
     * Thread safe table and column details from the meta-data of the
     * ResultSet/PreparedStatement
     * 
     * @param columnLabelName
     *            The column 'label' i.e. 'resulting field name'
     * @throws GaiaDataAccessException
     */
    private String[] getTableAndColumnForColumnLabel(String columnLabelName)
            throws GaiaDataAccessException {
        // The lock covers the lookup, the build and the put, so each label is built once. It also
        // guards the lazy parse of tables and fields inside the build.
        synchronized (tableColumnMap) {
            String[] result = tableColumnMap.get(columnLabelName);
            if (result == null) {
                // calculate
                result = buildTableAndColumnForColumnLabel(columnLabelName);
                // Only successful results are cached. A build that throws leaves no entry, so the
                // next call retries.
                tableColumnMap.put(columnLabelName, result);
            }
            return result;
        }
    }

    /**
     * Build the table & column details from the meta-data of the
     * ResultSet/PreparedStatement
     * 
     * @param columnLabelName
     *            The column 'label' i.e. 'resulting field name'
     * @throws GaiaDataAccessException
     */
    private String[] buildTableAndColumnForColumnLabel(String columnLabelName)
            throws GaiaDataAccessException {
        // In table mode the label is taken as the column name as it stands, with no metadata or
        // parsing.
        if (tableName != null) {
            return new String[] { tableName, columnLabelName };
        }
        String columnName = null;
        String baseTable = null;
        if ((useResultSetMetaData) && (rsMetaData != null)) {
            // Is it a JDBC standard implementation that handles 'table' means
            // something
            try {
                int j = 0;
                // JDBC columns are numbered from 1, so j == 0 means no label matched. There is no
                // break, so with duplicate labels the last matching column wins.
                for (int i = 1; i <= rsMetaData.getColumnCount(); i++) {
                    if (rsMetaData.getColumnLabel(i).equalsIgnoreCase(columnLabelName)) {
                        j = i;
                    }
                }
                if (j != 0) {
                    baseTable = rsMetaData.getTableName(j);
                    columnName = rsMetaData.getColumnName(j);
                    logger.debug("Table for column '" + columnLabelName + "' is '" + baseTable
                            + "'");
                    if ("".equals(baseTable)) {
                        String metaClass = rsMetaData.getClass().getName();
                        if (metaClass.equals("org.postgresql.jdbc4.Jdbc4ResultSetMetaData")) {
                            // postgres will return a null/"" table if it is
                            // running a select query against a view,
                            // we need to find out if we can identify the table
                            // or view name
                            baseTable = JdbcUtils.getPostgreSqlTableName(rsMetaData, j);
                            logger.debug("(Postgres) Table for column '" + columnLabelName
                                    + "' is '" + baseTable + "'");
                        }
                    }
                    // Blank names from the driver are treated as unknown, which sends this label
                    // to the SQL parser fallback below.
                    if (StringUtils.isBlank(baseTable)) {
                        // we don't want spaces counting as a table name
                        baseTable = null;
                        columnName = null;
                    }
                }
            } catch (SQLException e) {
                throw new GaiaDataAccessException(
                    "There was an exception while seeing if the meta-data could be used"
                        + " to identify column names", e);
            }
        }
        // This fallback runs when metadata is disabled, absent or gave a blank table or column. It
        // relies on sqlText, which is always set when tableName is null.
        if (StringUtils.isBlank(baseTable) || StringUtils.isBlank(columnName)) {
            if (tables == null) {
                SelectParser selectParser = new SelectParser(sqlText);
                tables = selectParser.getTableList();
                fields = selectParser.getFieldList();
            }
            // Labels match case-insensitively, and the first matching select item wins.
            for (SelectParser.SelectColumnInfo sci : fields) {
                if (columnLabelName.equalsIgnoreCase(sci.label)) {
                    baseTable = sci.table;
                    columnName = sci.name;
                    break;
                }
            }
            // The select item may name an alias, so it is swapped for the real table from the FROM
            // list. An unmatched name is kept as it stands.
            if (baseTable != null) {
                for (SelectParser.TableInfo tInfo : tables) {
                    if (baseTable.equalsIgnoreCase(tInfo.alias)) {
                        baseTable = tInfo.table;
                        break;
                    }
                }
            }
            if ((columnName != null) && (baseTable == null)) {
                // lets assume that the base table is the first one.
                baseTable = tables.get(0).table;
            }
            // Probe the class descriptors table by table in FROM-list order. The first table that
            // knows this label is used.
            if (columnName == null) {
                // Basically all other attempts have failed. To find an instance
                // of this column, we need to know the tables,
                // and then find the right set of class descriptors
                for (SelectParser.TableInfo table : tables) {
                    try {
                        SerializeInformation sInfo = classDescMgr.getDescriptor(table.table,
                            columnLabelName);
                        if (sInfo != null) {
                            baseTable = table.table;
                            columnName = columnLabelName;
                            break;
                        }
                    } catch (GaiaException e) {
                        throw new GaiaDataAccessException("Exception when testing for pair '"
                            + table.table + "," + columnLabelName + "' in class descriptors", e);
                    }
                }
            }
            // Pin a fixed answer so the cached entry stops the search from being repeated for this
            // label.
            if (columnName == null) {
                // to stop repeatedly trying to find a union match.
                // At least here we are consistent in our approach
                baseTable = tables.get(0).table;
                columnName = columnLabelName;
            }
            if (StringUtils.isBlank(columnName)) {
                columnName = columnLabelName;
            }
        }
        return new String[] { baseTable, columnName };
    }

    /**
     * @return the table name (if set, otherwise null)
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * @return the current sql statement (if set, otherwise null)
     */
    public String getSqlText() {
        return sqlText;
    }

    /**
     * Populate/update the code to generate classes based on the
     * information retrieved. This will allow future calls to recreate
     * objects based on the captured information
     * 
     * @param capturedInformation
     *            the deserialization information
     * @throws GaiaDataAccessException
     *             if there is an error while storing the results
     */
    public void storeDescriptor(SerializeInformation capturedInformation, String columnName)
            throws GaiaDataAccessException {
        // This is null for descriptors created from an SQL statement, since only the table mode
        // sets tableName.
        String useTableName = tableName;
        classDescMgr.storeSerializedInformation(capturedInformation, useTableName, columnName);
    }
}
