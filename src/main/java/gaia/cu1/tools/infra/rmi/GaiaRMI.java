package gaia.cu1.tools.infra.rmi;

import gaia.cu1.tools.infra.exceptions.RMIException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The interface to the RMI infrastructure services. It provides a simplified access
 * to the RMI registry in comparison to the pure Java RMI implementation
 * which may need boilerplate type of code in user applications. Please note that
 * properties needed for the correct functioning of the RMI services to add into
 * the properties file (xml format). An example of such configuration follows:
 * 
 *  &lt;property&gt;
 *      &lt;key&gt;java.rmi.server.codebase&lt;/key&gt;
 *      &lt;value&gt;http://codebase-host.example:8080/GaiaTools.jar&lt;/value&gt;
 *  &lt;/property&gt;
 *  &lt;property&gt;
 *      &lt;key&gt;java.rmi.server.useCodebaseOnly&lt;/key&gt;
 *      &lt;value&gt;false&lt;/value&gt;
 *  &lt;/property&gt;
 *  &lt;property&gt;
 *      &lt;key&gt;java.rmi.server.randomIDs&lt;/key&gt;
 *      &lt;value&gt;true&lt;/value&gt;
 *  &lt;/property&gt;
 *  &lt;property&gt;
 *      &lt;key&gt;java.rmi.server.RMIClassLoaderSpi&lt;/key&gt;
 *      &lt;value&gt;gaia.cu1.tools.infra.rmi.GaiaRMIClassLoaderSpi&lt;/value&gt;
 *  &lt;/property&gt;
 *  
 *  It is important to notice the value of 'java.rmi.server.codebase' is only provided
 *  as an example and may mean different things depending on other systems, i.e 
 *  GaiaTools.jar may have a different name for instance. For PF-Dpac, this must 
 *  correspond to the URL where an apache server will serve the Gaia JAR.
 *  
 *  Also 'java.rmi.server.RMIClassLoaderSpi' should only be enabled if the class loading library
 *  available at the URL in java.rmi.server.codebase has been set for signed
 *  packages.
 */
public interface GaiaRMI {

    /**
     * Looks up the registry for the given class. This method infers the server implementer class
     * name, hostname, port and service name passed as parameter.
     * 
     * @param <T> the type of the remote object
     * @param clazz the remote class interface. 
     * @return the instance matching the server implementer class name and the provided 
     * class interface.
     * @throws RMIException
     */
    public <T extends Remote> T lookup(Class<T> clazz) throws RMIException;
 
    /**
     * Looks up the registry
     * @param host the hostname
     * @param port the port
     * @param name the class name
     * @throws RMIException
     */
    public Remote lookup(String host, int port, String name) throws RMIException;

    /**
     * Rebinds the given remote object.
     * @param clazz
     * @param rem
     * @throws RMIException 
     */
    public void rebind(Class<? extends Remote> clazz, Remote rem) throws RMIException;

    /**
     * Rebinds the given remote object.
     * @param host the hostname
     * @param port the port
     * @param rem the remote instance to bind
     * @param name the service name
     * @throws RMIException
     */
    public void rebind(String host, int port, Remote rem, String name) throws RMIException;

    /**
     * Binds the given remote object
     * @param clazz
     * @param rem
     * @throws RMIException 
     */
    public void bind(Class<? extends Remote> clazz, Remote rem) throws RMIException;

    /**
     * Binds the remote object
     * @param host the hostname
     * @param port the port
     * @param rem the remote instance to bind
     * @param name the service name
     * @throws RMIException
     */
    public void bind(String host, int port, Remote rem, String name) throws RMIException;

    /**
     * Export a new remote object to servce incoming methods calls.
     * @param rem the remote object to export.
     * @return returns the exported object
     * @throws RemoteException
     */
    public Remote exportObject(Remote rem) throws RemoteException;

    /**
     * Stops the service for the given remote.
     * @param rem the remote to unexport from the registry.
     * @throws RemoteException
     */
    public void unexportObject(Remote rem) throws RemoteException;

    /**
     * Starts the RMI registry on the localhost at the specified port, if it is not already
     * running.
     * @param port where the RMI Registry is to be bound.
     */
    public void startRegistry(int port);

    /**
     * Unbinds all bound registry entries
     * @param port the RMI regitry port
     * @throws RMIException if there are problems unbinding the registry
     */
    public void clearRegistry(int port) throws RMIException;

    /**
     * Gets the port the service of a Remote is registered with.
     * @param clazz the Remote type 
     * @return the port of the registry, or the default port if the registry could not be
     *        found.
     */
    public int getPort(Class<? extends Remote> clazz);

    /**
     * Get the default port to use.
     * @return the port
     */
    public int getDefaultPort();

    /**
     * Get the hostname to use for binding.
     * @param clazz
     * @return the hostname
     */
    public String getHostnameForClass(Class<? extends Remote> clazz);

}
