package gaia.cu1.tools.infra.jmximpl;

import gaia.cu1.tools.infra.exceptions.JMXException;
import gaia.cu1.tools.infra.jmx.MBeanServerProxy;
import gaia.cu1.tools.infra.rmi.GaiaRMI;
import gaia.cu1.tools.util.SysUtils;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Remote managed server.
 */
final class MBeanServerProxyImpl implements MBeanServerProxy {

    /**
     * Logger.
     */
    private static Logger logger = LoggerFactory.getLogger(MBeanServerProxy.class);

    /**
     * mBean server.
     */
    protected MBeanServer mBeanServer = null;

    /**
     * NON PRIVATE by intention.
     * 
     * Creates a new instance. Creates an MBean server and starts a JMX connector server for it.
     * 
     * @throws JMXException
     *             in case of errors.
     */
    MBeanServerProxyImpl() throws JMXException {
        this.mBeanServer = createServer();
    }

    /**
     * {@inheritDoc}
     * 
     * @see gaia.cu1.tools.infra.jmx.MBeanServerProxy#registerMBean(java.lang.String ,
     * java.lang.Object, java.lang.String)
     */
    @Override
    public void registerMBean(final String domain, final Object mBean, final String name)
            throws JMXException {
        try {
            this.mBeanServer.registerMBean(mBean, getObjectName(domain, name));
        } catch (InstanceAlreadyExistsException e) {
            try {
                rebind(domain, mBean, name);
            } catch (JMXException e2) {
                throw e2;
            }
        } catch (MBeanRegistrationException e) {
            throw new JMXException(e);
        } catch (NotCompliantMBeanException e) {
            throw new JMXException(e);
        } catch (MalformedObjectNameException e) {
            throw new JMXException(e);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see gaia.cu1.tools.infra.jmx.MBeanServerProxy#registerMBean(java.lang.String ,
     * java.lang.Object)
     */
    @Override
    public void registerMBean(final String domain, final Object mBean) throws JMXException {
        registerMBean(domain, mBean, mBean.getClass().getCanonicalName());
    }

    /**
     * {@inheritDoc}
     * 
     * @see gaia.cu1.tools.infra.jmx.MBeanServerProxy#unregisterMBean(java.lang.String ,
     * java.lang.String)
     */
    @Override
    public void unregisterMBean(final String domain, final String mBeanName) throws JMXException {
        try {
            ObjectName name = getObjectName(domain, mBeanName);
            if (this.mBeanServer.isRegistered(name)) {
                this.mBeanServer.unregisterMBean(name);
            }
        } catch (MalformedObjectNameException e) {
            throw new JMXException(e);
        } catch (InstanceNotFoundException e) {
            throw new JMXException(e);
        } catch (MBeanRegistrationException e) {
            throw new JMXException(e);
        }
    }

    /**
     * Creates the server.
     * 
     * @throws JMXException
     *             in case of errors.
     * @return server.
     */
    private MBeanServer createServer() throws JMXException {
        MBeanServer server = usePlatformServer() ? ManagementFactory.getPlatformMBeanServer()
                : MBeanServerFactory.createMBeanServer();
        try {
            logger.debug(getRemoteAddress());
            JMXConnectorServer connector = JMXConnectorServerFactory.newJMXConnectorServer(
                    new JMXServiceURL(getRemoteAddress()), null, server);
            connector.start();
            logger.debug("Started MBean server at " + connector.getAddress());
            return connector.getMBeanServer();
        } catch (IOException e) {
            throw new JMXException(e);
        }
    }

    /**
     * Re-bind mBean to server (re-register it).
     * 
     * @param domain
     *            domain.
     * @param mBean
     *            bean to register.
     * @param mBeanName
     *            name of bean.
     * @throws JMXException
     *             in case of errors.
     */
    private void rebind(final String domain, final Object mBean, final String mBeanName)
            throws JMXException {
        unregisterMBean(domain, mBeanName);
        registerMBean(domain, mBean, mBeanName);
    }

    /**
     * Creates the remote host string for JMX.
     * 
     * @return Remote address. Example: "service:jmx:rmi:/// jndi/rmi://[host]:[port]/[sub]".
     * @throws UnknownHostException
     *             In case the host cannot not be resolved.
     */
    private String getRemoteAddress() throws UnknownHostException {
        InetAddress addr = InetAddress.getByName(SysUtils.getHostname());
        return "service:jmx:rmi:///jndi/rmi://" + addr.getHostName() + ":" + getPort() + "/"
                + getServerName();
    }

    /**
     * Gets the server name.
     * 
     * @return name.
     */
    private String getServerName() {
        return PropertyLoader.getProperty(MBeanServerProxy.class.getCanonicalName() + ".name");
    }

    /**
     * Gets the port.
     * 
     * @return port.
     */
    private int getPort() {
        return PropertyLoader.getPropertyAsInt(GaiaRMI.class.getCanonicalName() + ".port");
    }

    /**
     * Whether the platform MBean server is used instead of a newly created one.
     * 
     * @return true if platform server is used, false otherwise.
     */
    private boolean usePlatformServer() {
        return PropertyLoader.getPropertyAsBoolean(MBeanServerProxy.class.getCanonicalName()
                + ".usePlatformServer");
    }

    /**
     * Get object name.
     * 
     * @param domain
     *            domain.
     * @param name
     *            name.
     * @return name.
     * @throws MalformedObjectNameException
     *             in case of errors.
     */
    private ObjectName getObjectName(final String domain, final String name)
            throws MalformedObjectNameException {
        return new ObjectName(domain + ":name=" + name);
    }
}
