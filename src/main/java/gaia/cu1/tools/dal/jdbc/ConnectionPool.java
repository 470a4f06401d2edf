package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.DataAccessFailure;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Hashtable;

/**
 * Keeps released {@link JdbcStore}s by name so that they can be acquired again instead of opening
 * a new connection.
 */
public class ConnectionPool {

	/** Idle stores by pool name */
	private static final Hashtable<String, Deque<JdbcStore>> poolDictionary = new Hashtable<String, Deque<JdbcStore>>();

	/**
	 * Take an idle store of the named pool, or open a new one on the given database.
	 * @return a store
	 * @throws DataAccessFailure if the store cannot be opened
	 */
	public static JdbcStore acquireStore(String name, String url, String driver, String username, String password) {
		JdbcStore store = acquireStore(name);
		if (store != null) {
			return store;
		}
		try {
			return new JdbcStore(url, driver, username, password);
		} catch (GaiaException e) {
			throw new DataAccessFailure("Failed to open a store for the pool " + name, e);
		}
	}

	/**
	 * @return an idle store of the named pool, or null if it has none
	 */
	public static JdbcStore acquireStore(String name) {
		synchronized (poolDictionary) {
			Deque<JdbcStore> idle = poolDictionary.get(name);
			return idle == null ? null : idle.pollFirst();
		}
	}

	/**
	 * Give a store back to the named pool.
	 */
	public static void releaseStore(JdbcStore store, String name) {
		if (store == null) {
			return;
		}
		synchronized (poolDictionary) {
			Deque<JdbcStore> idle = poolDictionary.get(name);
			if (idle == null) {
				idle = new ArrayDeque<JdbcStore>();
				poolDictionary.put(name, idle);
			}
			idle.addFirst(store);
		}
	}
}
