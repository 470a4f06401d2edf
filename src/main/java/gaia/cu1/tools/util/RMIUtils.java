package gaia.cu1.tools.util;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves and finds remote objects through RMI registries. An object serving interface I is bound
 * as "I-&lt;host id&gt;" (host id from {@link SysUtils#getHostId()}) in the registry named by the
 * properties <code>I.host</code> (else <code>gaia.cu1.tools.rmi.registry.host</code>, else
 * localhost) and <code>I.port</code> (else 1099). When no object is bound, property
 * <code>I.serverMode</code> says what to do: "create" (the default when property <code>I</code>
 * names an implementation) makes that implementation and serves it here, "wait" waits up to
 * <code>I.waitSeconds</code> (default 10) for a server to appear.
 */
public final class RMIUtils {

    private static final Logger logger = LoggerFactory.getLogger(RMIUtils.class);

    /** registries started in this JVM, by port */
    private static final Map<Integer, Registry> registries = new HashMap<Integer, Registry>();

    /** objects served from this JVM, by registry port and binding name */
    private static final Map<String, Remote> served = new HashMap<String, Remote>();

    private RMIUtils() {
    }

    private static String host(Class<?> ifc) {
        String host = PropertyLoader.getProperty(ifc.getName() + ".host");
        if (host == null) {
            host = PropertyLoader.getProperty("gaia.cu1.tools.rmi.registry.host");
        }
        return host == null ? "localhost" : host.trim();
    }

    private static int port(Class<?> ifc) {
        String port = PropertyLoader.getProperty(ifc.getName() + ".port");
        return port == null ? Registry.REGISTRY_PORT : Integer.parseInt(port.trim());
    }

    private static String bindingName(Class<?> ifc, String hostId) {
        return ifc.getName() + "-" + hostId;
    }

    /** @return the registry on the port of ifc, started here if none answers on this host */
    private static synchronized Registry registry(Class<?> ifc, boolean start) throws RemoteException {
        int port = port(ifc);
        Registry r = registries.get(port);
        if (r != null) {
            return r;
        }
        r = LocateRegistry.getRegistry(host(ifc), port);
        try {
            r.list();
        } catch (RemoteException e) {
            if (!start) {
                throw e;
            }
            r = LocateRegistry.createRegistry(port);
            registries.put(port, r);
            logger.info("Started an RMI registry on port " + port);
        }
        return r;
    }

    /**
     * Serve an object for an interface: export it and bind it for this host id.
     * 
     * @throws GaiaException if it cannot be served
     */
    public static <T extends Remote> void setUpServerRMIConnection(Class<T> ifc, T impl) throws GaiaException {
        try {
            Remote stub;
            try {
                stub = UnicastRemoteObject.exportObject(impl, 0);
            } catch (ExportException e) {
                // already exported
                stub = UnicastRemoteObject.toStub(impl);
            }
            Registry r = registry(ifc, true);
            String name = bindingName(ifc, SysUtils.getHostId());
            r.rebind(name, stub);
            synchronized (RMIUtils.class) {
                served.put(port(ifc) + "/" + name, impl);
            }
            logger.info("Serving " + name + " on port " + port(ifc));
        } catch (RemoteException e) {
            throw new GaiaException("Cannot serve " + ifc.getName() + " by RMI", e);
        }
    }

    /**
     * @return a stub of the object serving the interface: the one of this host id, else any
     * @throws GaiaException if none can be found or made
     */
    @SuppressWarnings("unchecked")
    public static <T extends Remote> T getRemoteServer(Class<T> ifc) throws GaiaException {
        String impl = PropertyLoader.getProperty(ifc.getName());
        String mode = PropertyLoader.getProperty(ifc.getName() + ".serverMode");
        mode = mode == null ? (impl == null ? "wait" : "create") : mode.trim();
        String waitProp = PropertyLoader.getProperty(ifc.getName() + ".waitSeconds");
        long until = System.currentTimeMillis() + 1000L * (waitProp == null ? 10 : Long.parseLong(waitProp.trim()));
        while (true) {
            T found = lookup(ifc);
            if (found != null) {
                return found;
            }
            if ("create".equalsIgnoreCase(mode)) {
                if (impl == null) {
                    throw new GaiaException("No implementation of " + ifc.getName() + " is named by its property");
                }
                try {
                    setUpServerRMIConnection(ifc, (T) Class.forName(impl.trim()).newInstance());
                } catch (ReflectiveOperationException | ClassCastException e) {
                    throw new GaiaException("Cannot create the server " + impl, e);
                }
                mode = "wait";
                continue;
            }
            if (System.currentTimeMillis() > until) {
                throw new GaiaException("No server of " + ifc.getName() + " found on " + host(ifc) + ":" + port(ifc));
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new GaiaException("Interrupted waiting for " + ifc.getName(), e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T lookup(Class<T> ifc) {
        try {
            Registry r = registry(ifc, false);
            try {
                return (T) r.lookup(bindingName(ifc, SysUtils.getHostId()));
            } catch (NotBoundException e) {
                for (String name : r.list()) {
                    if (name.startsWith(ifc.getName() + "-")) {
                        return (T) r.lookup(name);
                    }
                }
            }
        } catch (RemoteException | NotBoundException e) {
            logger.debug("No " + ifc.getName() + " found: " + e.getMessage());
        }
        return null;
    }

    /**
     * @param template an array of the type to return, as for {@link List#toArray(Object[])}
     * @return stubs of all objects bound for the interface, one per host id
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] getListRemoteServers(Class<T> ifc, T[] template) throws GaiaException {
        List<T> result = new ArrayList<T>();
        try {
            Registry r = registry(ifc, false);
            for (String name : r.list()) {
                if (name.startsWith(ifc.getName() + "-")) {
                    result.add((T) r.lookup(name));
                }
            }
        } catch (RemoteException | NotBoundException e) {
            throw new GaiaException("Cannot list the servers of " + ifc.getName(), e);
        }
        return result.toArray(template);
    }

    /**
     * Remove a binding.
     * 
     * @param ifc the interface served
     * @param host the registry host, null for that of the interface
     * @param hostId the host id of the binding; when nothing is bound for it and name is null,
     *            the binding of this process's host id is removed
     * @param name the binding name, null for that of the interface and host id
     * @return true if a binding was removed
     */
    public static boolean clearBinding(Class<?> ifc, String host, int hostId, String name) throws GaiaException {
        String binding = name == null ? bindingName(ifc, Integer.toString(hostId)) : name;
        try {
            Registry r = host == null ? registry(ifc, false) : LocateRegistry.getRegistry(host, port(ifc));
            if (name == null && !java.util.Arrays.asList(r.list()).contains(binding)) {
                binding = bindingName(ifc, SysUtils.getHostId());
            }
            r.unbind(binding);
            Remote impl;
            synchronized (RMIUtils.class) {
                impl = served.remove(port(ifc) + "/" + binding);
            }
            if (impl != null && !served.containsValue(impl)) {
                unexport(impl);
            }
            return true;
        } catch (NotBoundException e) {
            return false;
        } catch (RemoteException e) {
            throw new GaiaException("Cannot remove the binding " + binding, e);
        }
    }

    /** Unbind and stop all objects served and all registries started from this JVM */
    public static synchronized void clear() {
        for (Map.Entry<String, Remote> e : served.entrySet()) {
            int slash = e.getKey().indexOf('/');
            Registry r = registries.get(Integer.valueOf(e.getKey().substring(0, slash)));
            try {
                if (r == null) {
                    r = LocateRegistry.getRegistry(Integer.parseInt(e.getKey().substring(0, slash)));
                }
                r.unbind(e.getKey().substring(slash + 1));
            } catch (RemoteException | NotBoundException ex) {
                logger.debug("Cannot unbind " + e.getKey() + ": " + ex.getMessage());
            }
            unexport(e.getValue());
        }
        served.clear();
        for (Registry r : registries.values()) {
            unexport(r);
        }
        registries.clear();
    }

    private static void unexport(Remote obj) {
        try {
            UnicastRemoteObject.unexportObject(obj, true);
        } catch (NoSuchObjectException e) {
            // not exported (any more)
        }
    }
}
