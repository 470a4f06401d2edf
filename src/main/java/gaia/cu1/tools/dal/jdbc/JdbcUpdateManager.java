package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.update.AbstractObjectUpdater;
import gaia.cu1.tools.dal.update.AbstractUpdateManager;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.util.ArrayList;

/**
 * Update manager of a {@link JdbcStore}: one {@link JdbcObjectUpdater} per data model class.
 */
public class JdbcUpdateManager extends AbstractUpdateManager {

	@Override
	protected AbstractObjectUpdater createObjectUpdater(Store store, Class<?> classRef) throws GaiaDataAccessException {
		return new JdbcObjectUpdater(store, classRef);
	}

	/**
	 * Close the updaters, releasing their statements.
	 * @throws GaiaDataAccessException if updaters still hold unflushed changes (all are named)
	 */
	public void close() throws GaiaDataAccessException {
		ArrayList<AbstractObjectUpdater> updaters;
		updateLock.lock();
		try {
			updaters = new ArrayList<AbstractObjectUpdater>(updaterMap.values());
			synchronized (updateOrderList) {
				for (AbstractObjectUpdater u : updateOrderList) {
					if (!updaters.contains(u)) {
						updaters.add(u);
					}
				}
			}
		} finally {
			updateLock.unlock();
		}
		StringBuilder msg = new StringBuilder();
		GaiaDataAccessException first = null;
		for (AbstractObjectUpdater updater : updaters) {
			if (updater instanceof JdbcObjectUpdater) {
				try {
					((JdbcObjectUpdater) updater).close();
				} catch (GaiaDataAccessException e) {
					first = first == null ? e : first;
					msg.append(msg.length() > 0 ? "\n" : "").append(e.getMessage());
				}
			}
		}
		if (first != null) {
			throw new GaiaDataAccessException(msg.toString(), first);
		}
	}
}
