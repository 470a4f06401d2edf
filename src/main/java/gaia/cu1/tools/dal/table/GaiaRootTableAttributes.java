package gaia.cu1.tools.dal.table;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Version of {@link TableAttributes} which registers itself with the
 * GaiaRoot attribute map and tracks whether its table attributes changed.
 */
public class GaiaRootTableAttributes extends TableAttributes {

    private static final long serialVersionUID = 1L;

    /** The class logger */
    private static final Logger logger = LoggerFactory.getLogger(TableAttributes.class);
    
    /** Flag set to true when something changes */
    private transient boolean hasChanges = false;
    
    /** Name of the associated {@link GaiaRoot} class */
    private String className;
    
    /**
     * Create new attributes for the specified class. The
     * attributes are automatically registered.
     * 
     * @param clazz The associated {@link GaiaRoot} class
     */
    public GaiaRootTableAttributes(Class <? extends GaiaRoot> clazz) {        
        this.className = clazz.getName();
        // Registers under the class name while still in the constructor. Construction fails with
        // IllegalStateException when no attribute map is available.
        register();
    }
    
    public String getClassName() {
        return className;
    }
    
    private void register() {
    
        try {            
            GaiaFactory.getGaiaRootAttributeMap().registerClass(className, this);
        } catch (GaiaException e) {
            throw new IllegalStateException(
                "AttributeMap must be defined to use GaiaRootTableAttributes object", e);
        }
    }
    
    /**
     * Replaces the contents in place, so the instance already registered for className stays the
     * one in the map. This does not set the change flag.
     */
    public synchronized void replaceAttributes(GaiaRootTableAttributes newAttributes) {
    
        tableAttrs.clear();
        tableAttrs.putAll(newAttributes.tableAttrs);
        columnAttrs.clear();
        columnAttrs.putAll(newAttributes.columnAttrs);
    }
    
    @Override
    public void addTableAttribute(GaiaAttribute attribute) {
        
        // An already assigned attribute may only be set again to the same value

        GaiaAttribute oldAttribute = getTableAttribute(attribute.getName());

        if (oldAttribute != null) {
            // Only the values are compared, null-safely. A same-valued attribute with a different
            // unit or comment is ignored as well.
            if (areSame(oldAttribute.getValue(), attribute.getValue())) {

                logger.debug(
                        "Ignoring attribute change for '{}' in class {} because the old value and the new value are the same",
                        attribute.getName(), className);
                return;
            } 
            else {
                // Attributes are write-once here: a different value for a name that is already set
                // throws instead of overwriting.
                throw new IllegalStateException("The attribute " + attribute.getName()
                        + " has already been assigned a value (" + oldAttribute.getValue() + ")");
            }
        }

        // If the value is a new value then it's OK to call the super method
        setChanged();
        super.addTableAttribute(attribute);
    }

    private void setChanged() {

        hasChanges = true;
    }

    /**
     * @return True if any attributes changed since the last time that the property was  
     *         reset. 
     */
    public boolean hasChanges() {

        // The flag is transient, so a deserialized instance reports false until something changes.
        return hasChanges;
    }

    public void resetChangeFlag() {

        hasChanges = false;
    }

    /**
     * Two nulls count as the same value.
     */
    private static boolean areSame(Object value1, Object value2) {

        boolean result;
        
        if (value1 == null) {
            result = (value2 == null);
        }
        else {
            result = value1.equals(value2);
        }
        
        return result;
    }
}
