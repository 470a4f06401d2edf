package gaia.cu1.tools.dal.jdbc.properties;

import java.util.Properties;

/**
 * <p>
 * Defines how to convert the property values into a set suitable for each
 * target DBMS.
 * </p>
 * 
 */
public interface DbPropertyMaker {

  /**
   * Supply an initial set of properties and a new set is produced based on
   * how the target DBMS should be configured. The new properties may have
   * names different from those of the source properties.
   * 
   * @param sourceProperties
   *          The original properties, e.g. as copied from a SQL properties
   *          file which has been generated usually for an Oracle DBMS.
   * @param toPrefix
   *          The prefix the new properties should have
   * @return The new properties with their names not necessarily matching
   *         the old props
   */
  Properties setupProperties(Properties sourceProperties, String toPrefix);
}
