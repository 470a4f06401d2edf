package gaia.cu1.tools.infra.jmx;

import gaia.cu1.tools.infra.exceptions.JMXException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * remote proxy that is used to register MBeans on a remote machine.
 */
public interface MBeanServerProxy extends Remote {

    /**
     * @see GaiaJMX#registerMBean(String, Object, String)
     */
    public void registerMBean(String serviceName, Object mbean, String domain) throws
                                                                               RemoteException,
                                                                               JMXException;

    /**
     * @see GaiaJMX#registerMBean(String, Object)
     */
    public void registerMBean(String serviceName, Object mbean) throws RemoteException, JMXException;

    /**
     * @see GaiaJMX#unregisterMBean(String, String)
     */
    public void unregisterMBean(String serviceName, String domain) throws RemoteException, JMXException;

}
