package gaia.cu1.tools.dal.jdbc.properties;

import gaia.cu1.tools.dal.jdbc.JdbcStore;

/**
 * <p>
 * A type setter that produces DDL suitable for Derby
 * </p>
 * 
 */
public class DerbyPropertyMaker extends AbstractPropertyMaker {

  /**
   * Constructor
   */
  public DerbyPropertyMaker() {
    // The source DDLs are the MySQL ones.
    super(JdbcStore.DatabaseType.MYSQL);
  }

  @Override
  public String replaceCreateTable(String className, String createTable) {
    // convert the MySQL types to Derby's types
    createTable = createTable.replaceAll("TINYINT", "SMALLINT");
    // Booleans are stored as SMALLINT, in the same way as TINYINT above.
    createTable = createTable.replaceAll("BOOLEAN", "SMALLINT");
    // No later step rewrites BLOB, so LONGBLOB ends as BLOB.
    createTable = createTable.replaceAll("LONGBLOB", "BLOB");
    createTable = createTable.replaceAll("FLOAT", "REAL");
    createTable = createTable.replaceAll("LONGTEXT", "CLOB");
    return createTable;
  }

}
