package gaia.cu1.tools.infra.jmximpl;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.JMXException;
import gaia.cu1.tools.infra.exceptions.RMIException;
import gaia.cu1.tools.infra.jmx.GaiaJMX;
import gaia.cu1.tools.infra.jmx.MBeanServerProxy;
import gaia.cu1.tools.infra.rmi.GaiaRMI;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.rmi.RemoteException;

import javax.management.DynamicMBean;

/**
 * JMX facade.
 */
public final class GaiaJMXImpl implements GaiaJMX {

    /**
     * MBeanServerProxy.
     */
    private static MBeanServerProxy serverProxy = null;

    /**
     * {@inheritDoc}
     * 
     * @see gaia.cu1.tools.infra.jmx.GaiaJMX#registerMBean(java.lang.String, java.lang.Object,
     * java.lang.String)
     */
    @Override
    public void registerMBean(final String domain, final Object mBean, final String name)
            throws JMXException {
        try {
            registerMBean(getMBeanServer(), domain, mBean, name);
        } catch (RMIException e) {
            throw new JMXException(e);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see gaia.cu1.tools.infra.jmx.GaiaJMX#registerMBean(java.lang.String, java.lang.Object)
     */
    @Override
    public void registerMBean(final String domain, final Object mBean) throws JMXException {
        try {
            registerMBean(getMBeanServer(), domain, mBean);
        } catch (RMIException e) {
            throw new JMXException(e);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see gaia.cu1.tools.infra.jmx.GaiaJMX#unregisterMBean(java.lang.String, java.lang.String)
     */
    @Override
    public void unregisterMBean(final String domain, final String mBeanName) throws JMXException {
        try {
            unregisterMBean(getMBeanServer(), domain, mBeanName);
        } catch (RMIException e) {
            throw new JMXException(e);
        }
    }

    /**
     * Registers an mBean with the given name.
     * 
     * @param serverProxy
     *            server proxy.
     * @param domain
     *            domain.
     * @param mBean
     *            mBean.
     * @param name
     *            name.
     * @throws JMXException
     *             in case of errors.
     */
    private void registerMBean(final MBeanServerProxy serverProxy, final String domain,
            final Object mBean, final String name) throws JMXException {
        try {
            serverProxy.registerMBean(domain, mBean, name);
        } catch (RemoteException e) {
            throw new JMXException(e);
        }
    }

    /**
     * Registers an mBean with default name.
     * 
     * @param serverProxy
     *            server proxy.
     * @param domain
     *            domain.
     * @param mBean
     *            mBean.
     * @throws JMXException
     *             in case of errors.
     */
    private void registerMBean(final MBeanServerProxy serverProxy, final String domain,
            final Object mBean) throws JMXException {
        try {
            serverProxy.registerMBean(domain, mBean);
        } catch (RemoteException e) {
            throw new JMXException(e);
        }
    }

    /**
     * Unregisters an mBean.
     * 
     * @param serverProxy
     *            server proxy.
     * @param domain
     *            domain.
     * @param mBeanName
     *            mBean.
     * @throws JMXException
     *             in case of errors.
     */
    private void unregisterMBean(final MBeanServerProxy serverProxy, final String domain,
            final String mBeanName) throws JMXException {
        try {
            serverProxy.unregisterMBean(domain, mBeanName);
        } catch (RemoteException e) {
            throw new JMXException(e);
        }
    }

    /**
     * Get the server.
     * 
     * @return mBean server.
     * @throws RMIException
     *             in case of errors.
     * @throws JMXException
     *             in case of errors.
     */
    private MBeanServerProxy getMBeanServer() throws RMIException, JMXException {
        return remoteJmx() ? getRemoteMBeanServer() : getLocalMBeanServerProxy();
    }

    /**
     * Creates an mBean.
     * 
     * @param wrappedObject
     *            object to wrap.
     * @return dynamic mBean.
     */
    @Override
    public DynamicMBean createMBean(final Object wrappedObject) {
        return DynamicMBeanFactory.createMBean(wrappedObject);
    }

    /**
     * Creates an mBean.
     * 
     * @param wrappedObject
     *            object to wrap.
     * @param type
     *            type of the wrapped object.
     * @return dynamic mBean.
     */
    @Override
    public DynamicMBean createMBean(final Object wrappedObject, final Class<?> type) {
        return DynamicMBeanFactory.createMBean(wrappedObject, type);
    }

    /**
     * Gets the remote server proxy.
     * 
     * @return remote server proxy.
     * @throws RMIException
     *             in case of errors.
     * @throws JMXException
     *             in case of errors.
     */
    private MBeanServerProxy getRemoteMBeanServer() throws RMIException, JMXException {
        if (serverProxy == null) {
            try {
                serverProxy = getGaiaRMI().lookup(MBeanServerProxy.class);
            } catch (RMIException e) {
                // not yet bound - bind
                getGaiaRMI().rebind(MBeanServerProxy.class, new MBeanServerProxyImpl());
                serverProxy = getGaiaRMI().lookup(MBeanServerProxy.class);
            }
        }
        return serverProxy;
    }

    /**
     * Get the local server proxy.
     * 
     * @return local server proxy.
     * @throws JMXException
     *             in case of errors.
     */
    private MBeanServerProxy getLocalMBeanServerProxy() throws JMXException {
        if (serverProxy == null) {
            serverProxy = new MBeanServerProxyImpl();
        }
        return serverProxy;
    }

    /**
     * Uses remote infrastructure.
     * 
     * @return true if remote infrastructure is used, false otherwise.
     */
    private boolean remoteJmx() {
        return PropertyLoader
                .getPropertyAsBoolean(MBeanServerProxy.class.getCanonicalName() + ".remote");
    }

    /**
     * Get RMI impl.
     * 
     * @return rmi.
     * @throws RMIException
     *             in case of errors.
     */
    private GaiaRMI getGaiaRMI() throws RMIException {
        try {
            return GaiaFactory.getInstance(GaiaRMI.class);
        } catch (GaiaException e) {
            throw new RMIException("Error looking up GaiaRMI implementation.", e);
        }
    }
}
