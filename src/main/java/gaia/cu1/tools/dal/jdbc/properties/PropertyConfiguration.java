package gaia.cu1.tools.dal.jdbc.properties;

import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Converts the DDL statements that come out of the DictionaryTool so that
 * they can be used to instantiate the same schema on a different database.
 * The target types are not all 1:1 mappings of the default MySQL/Oracle
 * types, so a {@link DbPropertyMaker} is configured per database type.
 * </p>
 * 
 */
public abstract class PropertyConfiguration {

  /** Class logger */
  private static final Logger logger = LoggerFactory.getLogger(PropertyConfiguration.class);

  /**
   * The setter prefix, i.e. the parameter after the database is defined:
   * ..prefix
   */
  static public final String propPrefix = "prefix";

  /**
   * Set the class that is to be used to map the default platform
   * to another DBMS. If both this and {@link #propPrefix} exist
   * then this is the name of the class that implements the interface
   * {@link DbPropertyMaker}
   */
  static public final String propSetterClass = "setterClass";

  /**
   * This set contains all DB properties that have been processed already
   */
  static final private Set<JdbcStore.DatabaseType> configuredTypes = new HashSet<JdbcStore.DatabaseType>();

  /**
   * Get the DDL template prefix for the specified database
   * 
   * @param dbType
   *          The database type we wish to use
   * @return The DDL prefix or null if none is defined
   */
  static public String getDDLPrefix(JdbcStore.DatabaseType dbType) {
    // The key has the form "<this class name>.ORACLE.prefix", using the enum constant name of the
    // database type.
    String setterPrefix = PropertyLoader.getProperty(PropertyConfiguration.class.getName() + "." + dbType.name() + "." + propPrefix);
    if (setterPrefix != null) {
      // A value that is blank after trimming counts as undefined and returns null.
      setterPrefix = setterPrefix.trim();
      if (setterPrefix.length() == 0) {
        setterPrefix = null;
      }
    }
    return setterPrefix;
  }

  /**
   * Get the DDL template prefix for the specified database
   * 
   * @param dbType
   *          The database type we wish to use
   * @param defaultValue
   *          The DDL prefix to return if none is defined for
   *          <code>dbType</code>
   * @return The DDL prefix for the specified database or
   *         <code>defaultValue</code> if none is defined
   */
  static public String getDDLPrefix(JdbcStore.DatabaseType dbType, String defaultValue) {
    String db = PropertyConfiguration.getDDLPrefix(dbType);
    if (db == null) {
      db = defaultValue;
    }
    return db;
  }

  /**
   * Make sure the properties are loaded for the specified database type
   * 
   * @param dbType
   *          The database type
   * @throws GaiaException
   */
  static public void checkProperties(JdbcStore.DatabaseType dbType) throws GaiaException {
    // The lock guards only the set. The configuration itself runs outside it, so two threads may
    // both configure the same type.
    boolean doConfigure;
    synchronized (configuredTypes) {
      doConfigure = !configuredTypes.contains(dbType);
    }
    if (doConfigure) {
      // A type is recorded only after configuration succeeds. Types with no setter class are never
      // recorded, so they are looked up again on every call.
      configureProperties(dbType);
    }
  }

  /**
   * Clear the list of created types. Only use this in unit testing to force
   * reloading types. In ordinary use this should not be needed.
   */
  static public void clearConfiguredTypesList() {
    synchronized (configuredTypes) {
      configuredTypes.clear();
    }
  }

  /**
   * Read properties for this DB system and wrap them in a new
   * {@link JdbcPropertyConfigurator} instance
   *
   * @param dbType
   *          The database we are after
   * @return A new {@link JdbcPropertyConfigurator} instance, or null if no
   *         setter class or prefix is defined
   * @throws GaiaException
   */
  static public JdbcPropertyConfigurator getPropertyConfigurator(JdbcStore.DatabaseType dbType) throws GaiaException {

    JdbcPropertyConfigurator configurator = new JdbcPropertyConfigurator();

    // Key form: "<this class name>.<DatabaseType name>.setterClass".
    String setterKey = PropertyConfiguration.class.getName() + "." + dbType.name() + "." + propSetterClass;
    String setterClassName = PropertyLoader.getProperty(setterKey);

    if (null == setterClassName) {
      // user has not set such a class, we don't need to do anything
      return null;
    }

    String setterPrefix = getDDLPrefix(dbType);
    // A setter class with no prefix is logged and ignored rather than treated as an error.
    if (setterPrefix == null) {
      logger.warn("A setterClass has been defined for " + dbType + " but no ." + propPrefix + " property");
      return null;
    }

    logger.debug("Setting properties for " + dbType + " with class " + setterClassName + " and prefix " + setterPrefix);

    Class<?> setterClass;
    try {
      setterClass = Class.forName(setterClassName);
    } catch (ClassNotFoundException e) {
      throw new GaiaException("Could not find class " + setterClassName, e);
    }

    // make sure the type is of the right type
    Class<? extends DbPropertyMaker> setterInterface;
    try {
      // asSubclass throws ClassCastException when the loaded class does not implement
      // DbPropertyMaker.
      setterInterface = setterClass.asSubclass(DbPropertyMaker.class);
    } catch (ClassCastException e) {
      throw new GaiaException("The property setter class " + setterClass.getName() + " must implement the DbPropertyMaker interface", e);
    }

    // instantiate if possible
    DbPropertyMaker propMaker;
    try {
      // The class needs an accessible no-argument constructor. Any failure while creating it is
      // wrapped in a GaiaException.
      propMaker = setterInterface.newInstance();
    } catch (Exception e) {
      throw new GaiaException("Failed to instantiate " + setterInterface.getName(), e);
    }

    boolean replaceFlag = PropertyLoader.getPropertyAsBoolean(PropertyConfiguration.class.getName() + ".replaceFlag");

    configurator.setPrefix(setterPrefix);
    configurator.setDbPropertyMaker(propMaker);
    configurator.setReplaceFlag(replaceFlag);
    // Generated values are always upper-cased on this path.
    configurator.setUseUppercaseValues(true);
    return configurator;
  }

  /**
   * Set properties according to the corresponding DB
   * @param dbType
   * @throws GaiaException
   */
  static public void configureProperties(JdbcStore.DatabaseType dbType) throws GaiaException {
    JdbcPropertyConfigurator configurator = PropertyConfiguration.getPropertyConfigurator(dbType);
    if (configurator == null) {
      return;
    }
    // If this throws, the type is not recorded, so the next checkProperties call tries again.
    configurator.configureSystemProperties();
    synchronized (configuredTypes) {
      configuredTypes.add(dbType);
    }
  }

  /**
   * This method does the properties configuration according to a custom DB type
   * @param propMakerClass
   *          The class we will use for mapping types
   * @param prefix
   *          The prefix we will use for mapping type names
   * @throws GaiaException
   */
  public static void configurePropertiesDirect(Class<? extends DbPropertyMaker> propMakerClass, String prefix) throws GaiaException {
    // These are the same checks as in setPrefix and setDbPropertyMaker, but they are reported as
    // GaiaException instead.
    if (null == prefix || prefix.length() == 0) {
      throw new GaiaException("No prefix has been supplied");
    }

    if (propMakerClass == null) {
      throw new GaiaException("No class has been supplied");
    }

    DbPropertyMaker propMaker;
    try {
      // As with a configured setter class, this needs an accessible no-argument constructor.
      propMaker = propMakerClass.newInstance();
    } catch (Exception e) {
      throw new GaiaException("Failed to instantiate " + propMakerClass.getName(), e);
    }

    boolean replaceFlag = PropertyLoader.getPropertyAsBoolean(PropertyConfiguration.class.getName() + ".replaceFlag");

    JdbcPropertyConfigurator configurator = new JdbcPropertyConfigurator();
    configurator.setPrefix(prefix);
    configurator.setDbPropertyMaker(propMaker);
    configurator.setReplaceFlag(replaceFlag);
    configurator.setUseUppercaseValues(true);
    // This path never records anything in configuredTypes, so repeated calls convert the live
    // properties again each time.
    configurator.configureSystemProperties();
  }
}
