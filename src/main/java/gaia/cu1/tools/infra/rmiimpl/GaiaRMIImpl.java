/*
 * Binds, rebinds and looks up remote objects in RMI registries. The class-based forms derive host,
 * port and name from the interface's canonical name and properties, then delegate to the host,
 * port and name forms, which get a registry reference through LocateRegistry and wrap any failure
 * in RMIException. Before binding, stub() turns the object into what the registry holds, exporting
 * it if needed. startRegistry and clearRegistry manage a registry on a port of this host.
 */
package gaia.cu1.tools.infra.rmiimpl;

import gaia.cu1.tools.infra.exceptions.RMIException;
import gaia.cu1.tools.infra.rmi.GaiaRMI;
import gaia.cu1.tools.util.SysUtils;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.lang.reflect.Proxy;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RMI through registries of this JVM. A class-bound object is registered under the canonical name
 * of its interface, at the host and port that the properties &lt;interface&gt;.server and
 * &lt;interface&gt;.port give (by default this host and {@link #getDefaultPort()}).
 */
public class GaiaRMIImpl implements GaiaRMI {

    private static final Logger logger = LoggerFactory.getLogger(GaiaRMIImpl.class);

    /** property with the default registry port */
    public static final String PORT_PROPERTY = GaiaRMI.class.getName() + ".port";

    /**
     * The standard RMI registry port, 1099.
     */
    private static final int DEFAULT_PORT = Registry.REGISTRY_PORT;

    @Override
    public <T extends Remote> T lookup(Class<T> clazz) throws RMIException {
        // For an interface a.b.Svc with a.b.Svc.server set to hostX and no port property,
        // "a.b.Svc" is looked up at hostX on getDefaultPort(); the cast throws ClassCastException
        // if the bound object is not of that type.
        return clazz.cast(lookup(getHostnameForClass(clazz), getPort(clazz), clazz.getCanonicalName()));
    }

    @Override
    public Remote lookup(String host, int port, String name) throws RMIException {
        try {
            // getRegistry only builds a reference; a registry that cannot be reached fails at
            // lookup and is wrapped here.
            return LocateRegistry.getRegistry(host, port).lookup(name);
        } catch (Exception e) {
            throw new RMIException("Cannot look up " + name + " at " + host + ":" + port, e);
        }
    }

    @Override
    public void rebind(Class<? extends Remote> clazz, Remote rem) throws RMIException {
        rebind(getHostnameForClass(clazz), getPort(clazz), rem, clazz.getCanonicalName());
    }

    @Override
    public void rebind(String host, int port, Remote rem, String name) throws RMIException {
        try {
            // Replaces any earlier binding of the name, where bind fails with
            // AlreadyBoundException.
            LocateRegistry.getRegistry(host, port).rebind(name, stub(rem));
        } catch (Exception e) {
            throw new RMIException("Cannot rebind " + name + " at " + host + ":" + port, e);
        }
    }

    @Override
    public void bind(Class<? extends Remote> clazz, Remote rem) throws RMIException {
        bind(getHostnameForClass(clazz), getPort(clazz), rem, clazz.getCanonicalName());
    }

    @Override
    public void bind(String host, int port, Remote rem, String name) throws RMIException {
        try {
            LocateRegistry.getRegistry(host, port).bind(name, stub(rem));
        } catch (Exception e) {
            throw new RMIException("Cannot bind " + name + " at " + host + ":" + port, e);
        }
    }

    /**
     * @return the stub of the object, which is exported first if it is not already
     */
    private Remote stub(Remote rem) throws RemoteException {
        if (Proxy.isProxyClass(rem.getClass())) {
            // A dynamic proxy, the form RMI stubs take, is bound as given.
            return rem;
        }
        try {
            return RemoteObject.toStub(rem);
        } catch (NoSuchObjectException e) {
            // toStub throws NoSuchObjectException for an object not yet exported, which is then
            // exported here.
            return exportObject(rem);
        }
    }

    @Override
    public Remote exportObject(Remote rem) throws RemoteException {
        try {
            // Port 0 lets RMI choose a free port.
            return UnicastRemoteObject.exportObject(rem, 0);
        } catch (ExportException e) {
            // already exported
            return RemoteObject.toStub(rem);
        }
    }

    @Override
    public void unexportObject(Remote rem) throws RemoteException {
        // With force set, the object is unexported even while calls are in progress.
        UnicastRemoteObject.unexportObject(rem, true);
    }

    /**
     * Creates a registry on the port, unless this JVM has one there already.
     */
    @Override
    public void startRegistry(int port) {
        try {
            LocateRegistry.createRegistry(port);
            logger.info("RMI registry started on port " + port);
        } catch (RemoteException e) {
            // Creating fails when the port is already in use, for instance by a registry made
            // earlier in this JVM; that is only logged.
            logger.debug("RMI registry on port " + port + " already there: " + e.getMessage());
        }
    }

    /**
     * Unbinds every name of the registry of this host on that port.
     */
    @Override
    public void clearRegistry(int port) throws RMIException {
        try {
            // Registry on this host; the first failing unbind stops the loop and the rest stay
            // bound.
            Registry registry = LocateRegistry.getRegistry(port);
            for (String name : registry.list()) {
                registry.unbind(name);
            }
        } catch (Exception e) {
            throw new RMIException("Cannot clear the RMI registry on port " + port, e);
        }
    }

    @Override
    public int getPort(Class<? extends Remote> clazz) {
        String port = PropertyLoader.getProperty(clazz.getCanonicalName() + ".port");
        // The value is trimmed; one that is not a number throws NumberFormatException.
        return port != null ? Integer.parseInt(port.trim()) : getDefaultPort();
    }

    @Override
    public int getDefaultPort() {
        String port = PropertyLoader.getProperty(PORT_PROPERTY);
        return port != null ? Integer.parseInt(port.trim()) : DEFAULT_PORT;
    }

    @Override
    public String getHostnameForClass(Class<? extends Remote> clazz) {
        String host = PropertyLoader.getProperty(clazz.getCanonicalName() + ".server");
        // Without a server property the local host name is used.
        return host != null ? host.trim() : SysUtils.getHostname();
    }
}
