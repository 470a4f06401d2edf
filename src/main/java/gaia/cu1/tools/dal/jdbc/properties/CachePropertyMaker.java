package gaia.cu1.tools.dal.jdbc.properties;

import gaia.cu1.tools.dal.jdbc.JdbcStore;

/**
 * <p>
 * A type setter that produces DDL suitable for Cache
 * </p>
 * 
 */
public class CachePropertyMaker extends AbstractPropertyMaker {

  /**
   * Constructor
   */
  public CachePropertyMaker() {
    // The source DDLs are the Oracle ones, so every pattern below matches Oracle type names.
    super(JdbcStore.DatabaseType.ORACLE);
  }

  @Override
  public String replaceCreateTable(String className, String propValue) {
    // map the Oracle NUMBER sizes onto the integer type that holds them

    // in Oracle sizes up to 3 go into a byte (1-127) (incl sign)
    propValue = propValue.replaceAll("NUMBER\\(3\\)", "SMALLINT");

    // in Oracle sizes between 4 and 6 go into a short (-32K)
    propValue = propValue.replaceAll("NUMBER\\(6\\)", "SMALLINT");

    // in Oracle sizes between 7 and 12 go into a int (-2G)
    propValue = propValue.replaceAll("NUMBER\\(12\\)", "INT");
    // in Oracle sizes between 13 and 37 go into a long (2E19)
    propValue = propValue.replaceAll("NUMBER\\(37\\)", "BIGINT");

    // BINARY_FLOAT and BINARY_DOUBLE become FLOAT and DOUBLE
    propValue = propValue.replaceAll("BINARY_FLOAT", "FLOAT");

    propValue = propValue.replaceAll("BINARY_DOUBLE", "DOUBLE");

    // Matching is case-sensitive, so lower-case Oracle types are left as they are. The exact
    // parentheses keep NUMBER(12) from being taken for NUMBER(1).
    propValue = propValue.replaceAll("NUMBER\\(1\\)", "SMALLINT");
    propValue = propValue.replaceAll("VARCHAR2\\(", "VARCHAR\\(");
    // The RAW length is captured and kept, so RAW(16) becomes VARBINARY(16).
    propValue = propValue.replaceAll("RAW\\((\\d+)\\)", "VARBINARY\\($1\\)");
    propValue = propValue.replaceAll("BLOB", "LONGVARBINARY");
    propValue = propValue.replaceAll("CLOB", "LONGVARCHAR");

    return propValue;
  }

}
