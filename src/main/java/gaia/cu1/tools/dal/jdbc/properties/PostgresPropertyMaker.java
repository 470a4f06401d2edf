package gaia.cu1.tools.dal.jdbc.properties;

import gaia.cu1.tools.dal.jdbc.JdbcStore;

/**
 * <p>
 * Converts a MySQL type definition into its PostgreSQL equivalent  
 * </p>
 *
 */
public class PostgresPropertyMaker  extends AbstractPropertyMaker {

  /**
   * Constructor
   */
  public PostgresPropertyMaker() {
    super(JdbcStore.DatabaseType.MYSQL);
  }

  @Override
  public String replaceCreateTable(String className, String createTable) {
    // convert the MySQL types to Postgres' types
    createTable = createTable.replaceAll("TINYINT", "SMALLINT");
    // This must run before the BLOB rewrite. LONGBLOB first becomes BLOB and then BYTEA, the same
    // as a plain BLOB.
    createTable = createTable.replaceAll("LONGBLOB", "BLOB");
    createTable = createTable.replaceAll("BLOB", "BYTEA");
    createTable = createTable.replaceAll("LONGTEXT", "TEXT");
    // The rewrite is a plain substring swap, so every occurrence of DOUBLE gets the PRECISION
    // suffix.
    createTable = createTable.replaceAll("DOUBLE", "DOUBLE PRECISION");
    createTable = createTable.replaceAll("FLOAT", "REAL");
    return createTable;
  }

}
