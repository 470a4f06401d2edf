package gaia.cu1.tools.infra.processControl.configuration;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The configuration for a process on a processing machine
 */
@XStreamAlias("ProcessConfiguration")
public class ProcessConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The list of properties that hold the configuration of the process
     */
    @XStreamImplicit
    protected List<PropertyValue> properties = null;

    /**
     * The specific configuration of the process as a list of serializable
     * classes. This allows specific pipelines to load more specific
     * configurations, i.e. of only one class type, so they don't get the full
     * configuration. Each single class configuration is treated as a
     * properties, i.e. if more than one configuration of the same type is
     * added, only the last one will be effectively added to the ProcessConfiguration
     * instance.
     */
    protected List<Serializable> specificConfiguration = null;

    /**
     * The system id the configuration is for
     */
    protected String system = null;

    /**
     * Default constructor, does nothing.
     */
    public ProcessConfiguration() {
    }

    /**
     * @return an unmodifiable view of the properties, or null if none are set
     */
    public List<PropertyValue> getProperties() {

        // The view is live: later addProperty calls show through it, but callers cannot modify it.
        // Null means no property was ever added, which is distinct from an empty list.
        if (properties != null) {
            return Collections.unmodifiableList(properties);
        } else {
            return null;
        }
    }

    /**
     * Returns a specific configuration of the requested type if it has been set
     * or null if not
     * 
     * @param classRef
     *            the type of the requested configuration
     * @return the configuration of the given type, or null
     */
    @SuppressWarnings("unchecked")
    public <T extends Serializable> T getConfiguration(Class<T> classRef) {

        T result = null;

        if (specificConfiguration != null) {
            for (Serializable conf : specificConfiguration) {
                // The class must match exactly, so subclasses of classRef are not returned. If
                // several matched, the last one would win, though addConfiguration keeps at most
                // one per class.
                if (conf.getClass().equals(classRef)) {
                    result = (T) conf;
                }
            }
        }

        return result;
    }

    /**
     * Adds a specific configuration object. If an object of the same type has
     * been set previously it is removed from the list.
     * 
     * @param value
     *            the configuration object to add
     */
    public void addConfiguration(Serializable value) {

        if (specificConfiguration == null) {
            specificConfiguration = new ArrayList<Serializable>();
        }

        // Matches are collected first and removed after the loop. Removing inside the for-each
        // would throw ConcurrentModificationException.
        List<Serializable> itemsToRemove = new ArrayList<Serializable>();

        for (Serializable conf : specificConfiguration) {
            // A null value throws NullPointerException here, after the list has been created.
            if (conf.getClass().equals(value.getClass())) {
                itemsToRemove.add(conf);
            }
        }

        specificConfiguration.removeAll(itemsToRemove);
        // The replacement goes to the end, so the list order follows the most recent add per type.
        specificConfiguration.add(value);
    }

    /**
     * Helper method that constructs a list of specific configuration classes,
     * i.e. those classes that are set as configuration through addConfiguration()
     * 
     * @return the types of the specific configurations, empty if none are set
     */
    public Collection<Class<? extends Serializable>> getSpecificConfigurationTypes() {

        // The result is never null: a new, empty list is returned when nothing was added.
        Collection<Class<? extends Serializable>> result = null;

        if (specificConfiguration != null) {
            result = new ArrayList<Class<? extends Serializable>>(specificConfiguration.size());
            for (Serializable conf : specificConfiguration) {
                result.add(conf.getClass());
            }
        } else {
            result = new ArrayList<Class<? extends Serializable>>();
        }

        return result;
    }

    /**
     * Adds a property. If the property is already present, it is removed before adding
     * the new one
     * 
     * @param key
     * @param value
     */
    public void addProperty(String key, String value) {
        if (properties == null) {
            properties = new ArrayList<PropertyValue>();
        }

        List<PropertyValue> itemsToRemove = new ArrayList<PropertyValue>();
        for (PropertyValue prop : properties) {
            // Keys compare with equals, so replacement is case-sensitive.
            if (prop.getKey().equals(key)) {
                itemsToRemove.add(prop);
            }
        }
        properties.removeAll(itemsToRemove);
        // For example, adding a=1, b=2, then a=3 leaves the list as [b=2, a=3].
        properties.add(new PropertyValue(key, value));
    }

    /**
     * @return the system
     */
    public String getSystem() {
        return system;
    }

    /**
     * @param system
     *            the system to set
     */
    public void setSystem(String system) {
        this.system = system;
    }
}
