package gaia.cu1.tools.dal.jdbc.properties;

import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fiddles with a {@link Properties} instance and converts contained
 * properties into other types as necessary. If data entities are stored in
 * a non-Oracle DB then alternative properties need to be used by the JDBC
 * handler.
 * 
 */
public class JdbcPropertyConfigurator {

  private static final Logger logger = LoggerFactory.getLogger(JdbcPropertyConfigurator.class);

  /**
   * Converter producing the new DDL properties
   */
  private DbPropertyMaker propMaker;

  /**
   * The prefix of the generated properties
   */
  private String setterPrefix;

  /**
   * Should we alter the properties if they already exist? By default
   * false, i.e. a generated property is only set if it is not already
   * present in the source properties
   */
  private boolean replaceFlag = false;

  /**
   * True if all generated property values are to be converted to upper
   * case, false if they are to be left unchanged.
   */
  private boolean useUppercaseValues = true;

  /**
   * Use this variable as a check before calling {@link Logger#trace(String)}
   * in order not to evaluate the debugging messages unless trace is enabled
   */
  final private boolean isTraceEnabled = logger.isTraceEnabled();

  /**
   * Default constructor
   */
  public JdbcPropertyConfigurator() {
  }

  /**
   * Set the prefix that the generated properties replace the source DDL
   * prefix with.
   * 
   * @param prefix
   *          The setter prefix
   */
  public void setPrefix(String prefix) {
    // Null and empty prefixes are both rejected, so later key building always has a non-empty
    // prefix.
    if (null == prefix || prefix.length() == 0) {
      throw new IllegalArgumentException("No prefix has been supplied");
    }
    this.setterPrefix = prefix;
  }

  /**
   * Allocate a conversion routine 
   * 
   * @param dbPropertyMaker
   *          A converter, must not be null
   */
  public void setDbPropertyMaker(DbPropertyMaker dbPropertyMaker) {
    if (dbPropertyMaker == null) {
      throw new IllegalArgumentException("No DbPropertyMaker instance has been supplied");
    }
    // The field keeps the supplied instance and shares it with the caller.
    this.propMaker = dbPropertyMaker;
  }

  /**
   * Should we replace old properties if they exist?
   *
   * @param replaceFlag
   *          True if yes, false otherwise
   */
  public void setReplaceFlag(boolean replaceFlag) {
    this.replaceFlag = replaceFlag;
  }

  /**
   * If this is set then all generated property values will be set as
   * uppercase. This is true by default.
   *
   * @param useUppercaseValues
   *          True if we want uppercase values, false otherwise
   */
  public void setUseUppercaseValues(boolean useUppercaseValues) {
    this.useUppercaseValues = useUppercaseValues;
  }

  /**
   * @return In the generated property values do we convert each to
   *         uppercase?
   */
  public boolean getUseUppercaseValues() {
    return this.useUppercaseValues;
  }

  /**
   * @return If we find key-value pairs where the key exists in this
   *         properties file should we replace the old value?
   */
  public boolean getReplaceFlag() {
    return this.replaceFlag;
  }

  /**
   * @return The converter that transforms DDL strings to follow a target
   *         database the type representation
   */
  public DbPropertyMaker getPropMaker() {
    return this.propMaker;
  }

  /**
   * @return The prefix of the generated properties
   */
  public String getSetterPrefix() {
    return this.setterPrefix;
  }

  /**
   * Updates a {@link Properties} instance, modifying its current value as
   * well
   * 
   * @param properties
   *          The properties to be filtered
   */
  public void configureProperties(Properties properties) {
    Properties mutated = configurePropertiesAndFilter(properties);
    // Only keys that passed the filter are written. Existing entries are overwritten only when the
    // replace flag is set.
    properties.putAll(mutated);
  }

  /**
   * Build a new list of mutated properties
   * 
   * @param properties
   *          Source properties to be converted
   * @return The generated properties that passed the filter
   */
  public Properties configurePropertiesAndFilter(Properties properties) {
    // The converter and the prefix must both be set first. With no converter this call throws
    // NullPointerException.
    Properties mutatedProperties = propMaker.setupProperties(properties, setterPrefix);
    filterProperties(properties, mutatedProperties);
    return mutatedProperties;
  }

  /**
   * Gets the output of the type maker and comes back with a possibly
   * smaller set of properties
   *
   * @param sourceProperties
   *          The old properties
   * @param outputProperties
   *          The target properties
   */
  public void filterProperties(Properties sourceProperties, Properties outputProperties) {

    // stringPropertyNames returns a separate set, so removing entries from outputProperties inside
    // this loop is allowed.
    for (String mutatedKey : outputProperties.stringPropertyNames()) {

      // if we already have this property and must not replace it, drop the new one
      if (sourceProperties.getProperty(mutatedKey) != null && replaceFlag == false) {
        if (isTraceEnabled) {
          logger.trace("Not using statement for {} since we already have the {} property set: {}", mutatedKey, setterPrefix, sourceProperties.getProperty(mutatedKey));
        }

        outputProperties.remove(mutatedKey);

      } else {
        // output the new entry
        String mutatedValue = outputProperties.getProperty(mutatedKey);
        if (useUppercaseValues && mutatedValue != null) {
          // The whole statement is upper-cased, including identifiers and any quoted text.
          mutatedValue = mutatedValue.toUpperCase();
          outputProperties.setProperty(mutatedKey, mutatedValue);
        }
        if (isTraceEnabled) {
          logger.trace("Setting {}={}", mutatedKey, mutatedValue);
        }
      }
    }
  }

  /**
   * Converts a copy of the properties held by {@link PropertyLoader} and
   * sets the generated properties back into {@link PropertyLoader}.
   */
  public void configureSystemProperties() {
    // work on a clone of the live properties
    Properties liveSystemProps = PropertyLoader.getProperties();
    // The converter works on a copy, so reading the source cannot interleave with the writes into
    // PropertyLoader below.
    Properties safeSystemProps = (Properties) liveSystemProps.clone();
    Properties newProps = configurePropertiesAndFilter(safeSystemProps);
    for (String key : newProps.stringPropertyNames()) {
      // Only generated keys are pushed back. Source keys not produced by the converter are left
      // untouched.
      PropertyLoader.setProperty(key, newProps.getProperty(key));
    }
  }
}
