package gaia.cu1.tools.util;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Registers management beans in the platform MBeanServer of this JVM.
 */
public final class JMXUtils {

    private JMXUtils() {
    }

    /**
     * Register a bean under the name "&lt;package&gt;:type=&lt;simple class name&gt;"; a bean
     * registered before under that name is replaced.
     * 
     * @param mbean an object implementing its &lt;Class&gt;MBean interface
     * @throws Exception if the bean cannot be registered
     */
    public static void registerMBean(Object mbean) throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        Class<?> cls = mbean.getClass();
        ObjectName name = new ObjectName(cls.getPackage().getName() + ":type=" + cls.getSimpleName());
        if (server.isRegistered(name)) {
            server.unregisterMBean(name);
        }
        server.registerMBean(mbean, name);
    }
}
