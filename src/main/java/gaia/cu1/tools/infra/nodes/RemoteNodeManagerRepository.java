/*
 * Static access point to one node-manager registry, which GaiaFactory supplies when setUp runs.
 * setUp has to come first: until then the registry field is null and every delegating call fails.
 * The lookup, registration, unregistration and dead-node cleanup methods all take one shared fair
 * lock, forward the call to the registry and turn failures into GaiaException. startMonitor and
 * setUp take no lock and wrap failures in RuntimeException.
 */
package gaia.cu1.tools.infra.nodes;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.NodeRegistrationException;
import gaia.cu1.tools.util.GaiaFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class RemoteNodeManagerRepository {

    private static RemoteNodeManagerRegistry registry = null;
    /**
     * Fair, so waiting threads get the lock in arrival order; it serializes every registry call
     * made through this class in this JVM.
     */
    private static Lock lock = new ReentrantLock(true);

    public static void setUp() {
        try {
            registry = GaiaFactory.getInstance(RemoteNodeManagerRegistry.class);
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void startMonitor(NodeManagerObserver observer) {
        try {
            registry.startMonitor(observer);
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static BaseNodeManager[] getRegisteredNodeManagers() throws RemoteException, GaiaException {
        // Locking before the try means the finally only ever unlocks a lock this thread really
        // holds.
        lock.lock();
        List<BaseNodeManager> result = new ArrayList<BaseNodeManager>();
        try {
            BaseNodeManager[] all = registry.getRegisteredNodeManagers();
            // Handles are copied into a new list, so the returned array is built here rather than
            // being the one the registry returned; an empty registry gives an empty array.
            for (BaseNodeManager handle : all) {
                try {
                    result.add(handle);
                } catch (Exception e) {}
            }
            return result.toArray(new BaseNodeManager[result.size()]);
        } catch (Exception e) {
            throw new GaiaException(e);

        } finally {
            lock.unlock();
        }

    }

    public static String[] getDeadNodeManagers() throws RemoteException, GaiaException {
        lock.lock();
        try {
            return registry.getDeadNodeManagerIds();

        } catch (Exception e) {
            throw new GaiaException(e);

        } finally {
            lock.unlock();
        }

    }

    public static BaseNodeManager getNodeManagerById(String id) throws RemoteException, GaiaException {
        lock.lock();
        try {

            return registry.getNodeManagerById(id);

        } catch (Exception e) {
            throw new GaiaException(e);

        } finally {
            lock.unlock();
        }
    }

    public static BaseNodeManager[] getNodeManagersByHost(String host) throws RemoteException, GaiaException {
        lock.lock();
        try {
            return registry.getNodeManagersByHost(host);
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new GaiaException(e);
        } finally {
            lock.unlock();
        }
    }

    public static void registerNodeManager(BaseNodeManager manager) throws RemoteException, NodeRegistrationException, GaiaException {
        lock.lock();
        try {
            registry.registerNodeManager(manager);
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new GaiaException(e);
        } finally {
            lock.unlock();
        }
    }

    public static void clearDeadNodeManager() throws RemoteException, GaiaException {
        lock.lock();
        try {
            registry.clearDeadNodeManager();
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new GaiaException(e);
        } finally {
            lock.unlock();
        }
    }

    public static void unregisterNodeManager(BaseNodeManager manager) throws RemoteException, GaiaException {
        lock.lock();
        try {
            registry.unregisterNodeManager(manager);
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new GaiaException(e);
        } finally {
            lock.unlock();
        }
    }
}
