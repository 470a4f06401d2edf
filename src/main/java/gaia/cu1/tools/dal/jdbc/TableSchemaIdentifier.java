package gaia.cu1.tools.dal.jdbc;

/**
 * Immutable set of catalog, schema and table patterns used to locate a table through
 * DatabaseMetaData.getTables.
 */
public class TableSchemaIdentifier {
    /**
     * The catalog for the table
     */
    public final String catalog;
    /**
     * The schema for the table. Note that we use the 'pattern' form to allow
     * tables to be identified using the JDBC DatabaseMetaData.getTables
     * 'pattern' mechanism
     */
    public final String schemaPattern;
    
    /**
     * The table name.  Note that we use the 'pattern' form to allow
     * tables to be identified using the JDBC DatabaseMetaData.getTables
     * 'pattern' mechanism
     */
    public final String tablePattern;

    /**
     * Indicate if case should be ignore when attempting to identify a table
     */
    public final boolean ignoreTableNameCase;

    public TableSchemaIdentifier(String catalog, String schemaPattern,
            String tablePattern, boolean in_ignoreTableNameCase) {
        this.catalog = catalog;
        this.schemaPattern = schemaPattern;
        this.tablePattern = tablePattern;
        this.ignoreTableNameCase=in_ignoreTableNameCase;
    }
    
    /**
     * Make a new table/schema identifier that has the same catalog and schema,
     * but different table name and case ignoring behaviour
     * @param in_tableName
     * @param in_isCaseInSensitive
     * @return the new identifier
     */
    public TableSchemaIdentifier forTable(String in_tableName, boolean in_isCaseInSensitive){
        // The catalog and schema pattern are copied, and only the table pattern and case handling
        // change.
        TableSchemaIdentifier result = new TableSchemaIdentifier(
                catalog,
                schemaPattern,
                in_tableName,
                in_isCaseInSensitive);
        return result;
    }

    /**
     * Make an identifier that ignores case
     * @param in_schemaPattern
     * @param in_tablePattern
     */
    public TableSchemaIdentifier(String in_schemaPattern, String in_tablePattern){
        // The catalog is left null. In DatabaseMetaData.getTables, null means the catalog is not
        // used to narrow the search.
        schemaPattern=in_schemaPattern;
        tablePattern=in_tablePattern;
        catalog=null;
        ignoreTableNameCase=true;
    }
}
