package gaia.cu1.tools.dal.table;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Stores all table and column attributes for an implementor of the {@link GaiaTableAttributeGetter} and
 * {@link GaiaTableAttributeSetter}. This is intended for use as an inner class inside implementing classes.
 */
public class TableAttributes implements Serializable {

    /**
     * The Serial Version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Internal structure to maintain table attributes.
     */
    protected Map<String, GaiaAttribute> tableAttrs = new LinkedHashMap<String, GaiaAttribute>();

    /**
     * Internal structure to maintain column attributes.
     */
    protected Map<String, Map<String, GaiaAttribute>> columnAttrs = new LinkedHashMap<String, Map<String, GaiaAttribute>>();

    /**
     * See {@link GaiaTableAttributeSetter#setColumnAttribute(String, GaiaAttribute)}.
     * 
     * @param colName
     *            See {@link GaiaTableAttributeSetter#setColumnAttribute(String, GaiaAttribute)}.
     * @param attribute
     *            See {@link GaiaTableAttributeSetter#setColumnAttribute(String, GaiaAttribute)}.
     */
    public void addColumnAttribute(String colName, GaiaAttribute attribute) {

        // Column and attribute names are stored upper-cased, so every lookup is case-insensitive
        // and names differing only in case share one entry. A null column name throws
        // NullPointerException.
        Map<String, GaiaAttribute> map = columnAttrs.get(colName.toUpperCase());

        if (map == null) {
            map = new LinkedHashMap<String, GaiaAttribute>();
            columnAttrs.put(colName.toUpperCase(), map);
        }

        // A second attribute with the same name in any case replaces the first but keeps the first
        // one's position in iteration order.
        map.put(attribute.getName().toUpperCase(), attribute);
    }

    /**
     * See {@link GaiaTableAttributeSetter#setTableAttribute(GaiaAttribute)}.
     * 
     * @param attribute
     *            See {@link GaiaTableAttributeSetter#setTableAttribute(GaiaAttribute)}.
     */
    public void addTableAttribute(GaiaAttribute attribute) {
        // Same replacement rule as for column attributes: the upper-cased name is the key, and a
        // repeated name keeps its original position.
        tableAttrs.put(attribute.getName().toUpperCase(), attribute);
    }

    /**
     * See {@link GaiaTableAttributeSetter#clearColumnAttributes()}.
     */
    public void clearColumnAttributes() {
        columnAttrs.clear();
    }

    /**
     * See {@link GaiaTableAttributeSetter#clearColumnAttributes(String)}.
     * 
     * @param columnName
     *            See {@link GaiaTableAttributeSetter#clearColumnAttributes(String)}.
     */
    public void clearColumnAttributes(String columnName) {
        // A null name is accepted and does nothing, since no null key is ever stored.
        Map<String, GaiaAttribute> columnAttr = columnAttrs.get(columnName == null ? null : columnName.toUpperCase());
        if (columnAttr != null) {
            // The column key stays, so getColumnAttributes() still lists this column with an empty
            // collection.
            columnAttr.clear();
        }
    }

    /**
     * See {@link GaiaTableAttributeSetter#clearTableAttributes()}.
     */
    public void clearTableAttributes() {
        tableAttrs.clear();
    }

    /**
     * See {@link GaiaTableAttributeSetter#deleteColumnAttribute(String, String)}.
     * 
     * @param columnName
     *            See {@link GaiaTableAttributeSetter#deleteColumnAttribute(String, String)}.
     * @param name
     *            See {@link GaiaTableAttributeSetter#deleteColumnAttribute(String, String)}.
     */
    public void deleteColumnAttribute(String columnName, String name) {
        Map<String, GaiaAttribute> columnAttr = columnAttrs.get(columnName.toUpperCase());
        if (columnAttr != null) {
            columnAttr.remove(name.toUpperCase());
        }
    }

    /**
     * See {@link GaiaTableAttributeSetter#deleteTableAttribute(String)}.
     * 
     * @param name
     *            See {@link GaiaTableAttributeSetter#deleteTableAttribute(String)}.
     */
    public void deleteTableAttribute(String name) {
        tableAttrs.remove(name.toUpperCase());
    }

    /**
     * See {@link GaiaTableAttributeGetter#getColumnAttribute(String, String)}.
     * 
     * @param column
     *            See {@link GaiaTableAttributeGetter#getColumnAttribute(String, String)}.
     * @param name
     *            See {@link GaiaTableAttributeGetter#getColumnAttribute(String, String)}.
     * @return See {@link GaiaTableAttributeGetter#getColumnAttribute(String, String)}.
     */
    public GaiaAttribute getColumnAttribute(String column, String name) {
        Map<String, GaiaAttribute> map = columnAttrs.get(column.toUpperCase());

        if (map != null) {
            return map.get(name.toUpperCase());
        }

        return null;
    }

    /**
     * See {@link GaiaTableAttributeGetter#getColumnAttributes()}.
     * 
     * @return See {@link GaiaTableAttributeGetter#getColumnAttributes()}.
     */
    public Map<String, Collection<GaiaAttribute>> getColumnAttributes() {

        Map<String, Collection<GaiaAttribute>> map = new LinkedHashMap<String, Collection<GaiaAttribute>>();

        for (String key : columnAttrs.keySet()) {
            // These values are live views of the inner maps, not copies. Later changes to this
            // object show through them, and removals through them change this object.
            map.put(key, columnAttrs.get(key).values());
        }

        return map;
    }

    /**
     * See {@link GaiaTableAttributeGetter#getColumnAttributes(String)}.
     * 
     * @param column
     *            See {@link GaiaTableAttributeGetter#getColumnAttributes(String)}.
     * @return See {@link GaiaTableAttributeGetter#getColumnAttributes(String)}.
     */
    public Collection<GaiaAttribute> getColumnAttributes(String column) {

        Map<String, GaiaAttribute> map = columnAttrs.get(column.toUpperCase());

        if (map != null) {
            return map.values();
        }

        // This is a fresh empty set not tied to this object, so adding to it stores nothing here.
        return new LinkedHashSet<GaiaAttribute>();
    }

    /**
     * See {@link GaiaTableAttributeGetter#getTableAttribute(String)}.
     * 
     * @param name
     *            See {@link GaiaTableAttributeGetter#getTableAttribute(String)}.
     * @return See {@link GaiaTableAttributeGetter#getTableAttribute(String)}.
     */
    public GaiaAttribute getTableAttribute(String name) {
        return tableAttrs.get(name.toUpperCase());
    }

    /**
     * See {@link GaiaTableAttributeGetter#getTableAttributes()}.
     * 
     * @return See {@link GaiaTableAttributeGetter#getTableAttributes()}.
     */
    public Collection<GaiaAttribute> getTableAttributes() {

        // This is a live view of the stored attributes, as in getColumnAttributes().
        return tableAttrs.values();
    }

}
