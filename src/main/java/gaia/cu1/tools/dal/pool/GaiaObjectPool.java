package gaia.cu1.tools.dal.pool;

import gaia.cu1.tools.exception.GaiaDataAccessException;

import org.apache.commons.pool.ObjectPool;

/**
 * A pool of objects (typically stores) over a commons-pool ObjectPool, or sharing another
 * GaiaObjectPool. Borrows and returns are tracked by a tracker shared by all pools.
 *
 * @param <T> type of the pooled objects
 */
public class GaiaObjectPool<T> {

	private static final GaiaObjectPoolTracker<Object> tracker = new GaiaObjectPoolTracker<Object>(8, 10, 10);

	private final ObjectPool<T> pool;
	private final GaiaObjectPool<T> sharedPool;

	public GaiaObjectPool(ObjectPool<T> delegate) {
		this.pool = delegate;
		this.sharedPool = null;
	}

	/**
	 * @param sharedPool another pool whose objects this one hands out
	 */
	public GaiaObjectPool(GaiaObjectPool<T> sharedPool) {
		this.pool = null;
		this.sharedPool = sharedPool;
	}

	public static GaiaObjectPoolTracker<?> getTracker() {
		return tracker;
	}

	/**
	 * @return the underlying ObjectPool, or the shared GaiaObjectPool
	 */
	public Object getDelegate() {
		return pool != null ? pool : sharedPool;
	}

	public T borrowObject() throws GaiaDataAccessException {
		if (sharedPool != null) {
			return sharedPool.borrowObject();
		}
		try {
			T object = pool.borrowObject();
			tracker.registerBorrow(object);
			return object;
		} catch (GaiaDataAccessException e) {
			throw e;
		} catch (Exception e) {
			throw new GaiaDataAccessException(e.getMessage(), e);
		}
	}

	public void returnObject(T object) throws GaiaDataAccessException {
		if (sharedPool != null) {
			sharedPool.returnObject(object);
			return;
		}
		tracker.registerReturn(object);
		try {
			pool.returnObject(object);
		} catch (Exception e) {
			throw new GaiaDataAccessException("Failed to return an object to the pool: " + e.getMessage(), e);
		}
	}

	public int getNumActive() {
		return sharedPool != null ? sharedPool.getNumActive() : pool.getNumActive();
	}

	public int getNumIdle() {
		return sharedPool != null ? sharedPool.getNumIdle() : pool.getNumIdle();
	}

	/**
	 * Closes the underlying pool; a pool sharing another one leaves it open.
	 */
	public void close() throws GaiaDataAccessException {
		if (pool != null) {
			try {
				pool.close();
			} catch (Exception e) {
				throw new GaiaDataAccessException("Failed to close the pool: " + e.getMessage(), e);
			}
		}
	}
}
