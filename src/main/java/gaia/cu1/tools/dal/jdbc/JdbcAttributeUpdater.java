/*
 * Loads the table attributes stored in the database into the registered attribute map, and writes
 * the changed ones back. The read side turns each AttributeInformation row into attributes
 * registered under its class name. The write side collects the changed attributes, serialises each
 * with Java object serialisation, and replaces that class's row with a delete then an insert.
 * Column names go through the class's mapping, falling back to the field name.
 */
package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dal.AbstractAttributeUpdater;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.table.GaiaRootTableAttributes;
import gaia.cu1.tools.dm.AttributeInformation;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * Keeps the table attributes of the data model classes in the table of {@link AttributeInformation},
 * one row per class.
 */
public class JdbcAttributeUpdater extends AbstractAttributeUpdater {

	/**
	 * Register the table attributes stored in the database, if it has the attribute table.
	 * @throws GaiaException
	 */
	public void configureTableAttributes(JdbcStore store) throws GaiaException {
		if (!store.hasTable(AttributeInformation.class)) {
			// Without the table nothing has been stored, so lookup would have no rows to read.
			return;
		}
		ObjectFactory<AttributeInformation> factory = new ObjectFactory<AttributeInformation>(AttributeInformation.class);
		for (AttributeInformation info : factory.lookup(store)) {
			GaiaRootTableAttributes attributes = info.getTableAttributes();
			if (info.getClassName() != null && attributes != null) {
				setTableAttributes(info.getClassName(), attributes);
				// Loaded attributes start unchanged, so storeAllTableAttributes does not write
				// them straight back.
				attributes.resetChangeFlag();
			}
		}
	}

	/**
	 * Write the changed table attributes in the transaction of the store, replacing the stored row of
	 * each class.
	 * @throws GaiaException
	 */
	public void storeAllTableAttributes(JdbcStore store) throws GaiaException {
		ArrayList<GaiaRootTableAttributes> changed = new ArrayList<GaiaRootTableAttributes>();
		Map<String, GaiaRootTableAttributes> registered = GaiaFactory.getGaiaRootAttributeMap().getRegisteredAttributes();
		// Only the changed entries are copied while the map's lock is held; the database writes
		// happen after it is released.
		synchronized (registered) {
			for (GaiaRootTableAttributes attributes : registered.values()) {
				if (attributes != null && attributes.hasChanges()) {
					changed.add(attributes);
				}
			}
		}
		if (changed.isEmpty()) {
			// Returning here means no table is created when nothing has changed.
			return;
		}
		store.createTableIfMissing(AttributeInformation.class);
		String table = store.getTableName(AttributeInformation.class);
		String className = column("className");
		String insert = "INSERT INTO " + table + " (" + column("solutionId") + ", " + className + ", " + column("tableAttributes")
				+ ") VALUES (?, ?, ?)";
		for (GaiaRootTableAttributes attributes : changed) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				ObjectOutputStream oos = new ObjectOutputStream(bos);
				oos.writeObject(attributes);
				oos.close();
			} catch (IOException e) {
				throw new GaiaDataAccessException("Failed to serialise the table attributes of " + attributes.getClassName(), e);
			}
			// Deleting before inserting keeps one row per class name; the solution id is always
			// written as 0.
			store.executeSQL("DELETE FROM " + table + " WHERE " + className + " = ?", attributes.getClassName());
			store.executeSQL(insert, 0L, attributes.getClassName(), bos.toByteArray());
			// The flag is cleared only after both statements succeed, so a failure leaves the
			// attributes marked as changed.
			attributes.resetChangeFlag();
		}
	}

	private static String column(String field) {
		String col = GaiaRootPersistanceManager.getMappedColumnName(AttributeInformation.class, field);
		return col == null ? field : col;
	}
}
