package gaia.cu1.tools.dal.jdbc.properties;

import gaia.cu1.tools.dal.jdbc.JdbcStore;

/**
 * <p>
 * A type setter that produces DDL suitable for H2
 * </p>
 * 
 */
public class H2PropertyMaker extends AbstractPropertyMaker {

  /**
   * Constructor
   */
  public H2PropertyMaker() {
    super(JdbcStore.DatabaseType.ORACLE);
  }

  /**
   * Every pattern uses (?i), so type names of any case are converted.
   */
  @Override
  public String replaceCreateTable(String className, String propValue) {
    // map the Oracle NUMBER sizes onto the integer type that holds them,
    // matching case-insensitively; a NUMBER(1) is treated as boolean
    propValue = propValue.replaceAll("(?i)NUMBER\\(1\\)", "BOOLEAN");
    
    // in Oracle sizes up to 3 go into a byte (1-127) (incl sign)
    propValue = propValue.replaceAll("(?i)NUMBER\\(3\\)", "TINYINT");

    // in Oracle sizes between 4 and 6 go into a short (-32K)
    propValue = propValue.replaceAll("(?i)NUMBER\\(6\\)", "SMALLINT");

    // in Oracle sizes between 7 and 12 go into a int (-2G)
    propValue = propValue.replaceAll("(?i)NUMBER\\(12\\)", "INT");
    // in Oracle sizes between 13 and 37 go into a long (2E19)
    propValue = propValue.replaceAll("(?i)NUMBER\\(37\\)", "BIGINT");

    // convert BINARY_FLOAT and BINARY_DOUBLE to REAL and DOUBLE
    propValue = propValue.replaceAll("(?i)BINARY_FLOAT", "REAL");
    propValue = propValue.replaceAll("(?i)BINARY_DOUBLE", "DOUBLE");
    // no change is needed for CLOB -> CLOB, BLOB -> BLOB

    // change VARCHAR2 into VARCHAR
    propValue = propValue.replaceAll("(?i)VARCHAR2\\(", "VARCHAR\\(");
    // The captured length is kept, so RAW(16) becomes BINARY(16).
    propValue = propValue.replaceAll("(?i)RAW\\((\\d+)\\)", "BINARY\\($1\\)");

    return propValue;
  }

}
