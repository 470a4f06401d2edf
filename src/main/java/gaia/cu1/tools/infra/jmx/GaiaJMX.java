package gaia.cu1.tools.infra.jmx;

import gaia.cu1.tools.infra.exceptions.JMXException;

import javax.management.DynamicMBean;

/**
 * a user interface for Gaia JMX classes that allows you to register MBeans
 */
public interface GaiaJMX {

    /**
     * register a standard MBean. check out the JMX and MBean API for how this
     * works.
     * 
     * @param serviceName the name of the service
     * @param mbean the reference to the object representing the MBean
     * @param domain the domain to use
     * @throws JMXException
     */
    public abstract void registerMBean(String serviceName, Object mbean, String domain) throws JMXException;

    /**
     * register a standard MBean. use the default domain here.
     * 
     * @param serviceName the name of the service
     * @param mbean the reference to the object representing the MBean
     * @throws JMXException
     */
    public abstract void registerMBean(String serviceName, Object mbean) throws JMXException;
    
    /**
     * unregister an MBean
     * 
     * @param serviceName
     * @param domain
     * @throws JMXException
     */
    public abstract void unregisterMBean(String serviceName, String domain) throws JMXException;
    
    /**
     * create a dynamic MBean for the given object. the MBean will handle any
     * public methods and @JMXGetter and @JMXSetter annotated methods.
     * 
     * @param bean reference to the object that should be amended with an MBean
     * @return an initialised dynamic MBean
     */
    public abstract DynamicMBean createMBean(Object bean);

    /**
     * create a dynamic MBean for the given object handling the specified
     * interface only. the MBean will handle any public methods of that
     * interface and @JMXGetter and @JMXSetter annotated methods. Please note
     * that any inherited interfaces that are annotated must be explicitly
     * included in the interface specification here to ensure they are handled
     * accordingly.
     * 
     * @param bean reference to the object that should be amended with an MBean
     * @param jmxInterface interface that should be handled by the MBean
     * @return an initialised dynamic MBean
     */
    public abstract DynamicMBean createMBean(Object bean, Class< ? > jmxInterface);
    
}
