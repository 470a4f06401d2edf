/*
 * Prepares a node manager and hands it to the remote repository, checking only that the whole
 * sequence runs without throwing. It loads properties and overrides the task list, resets console
 * logging, and points JGroups at the first non-loopback address found. It then sets up an
 * in-memory test database with whiteboard properties, binds a proxied node manager in an RMI
 * registry, and registers it. The order matters: the registry must start before the bind, and the
 * repository is set up before registration.
 */
package gaia.cu1.tools.infra.nodes.test;

import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.nodes.BaseNodeManager;
import gaia.cu1.tools.infra.nodes.LimitedNodeManagerProxy;
import gaia.cu1.tools.infra.nodes.RemoteNodeManagerRepository;
import gaia.cu1.tools.infra.nodesimpl.NodeManagerImpl;
import gaia.cu1.tools.infra.rmi.GaiaRMI;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.rmi.RemoteException;
import java.util.Enumeration;

import org.apache.log4j.BasicConfigurator;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteNodeManagerRepositoryTest {
    private static final Logger logger = LoggerFactory.getLogger(RemoteNodeManagerRepositoryTest.class);

    @SuppressWarnings("deprecation")
    @Test
    public void test() throws GaiaException, RemoteException {
        // Loads the full property set first, so the single override on the next lines is applied
        // on top of it.
        PropertyLoader.load();
        // Disable tasks
        PropertyLoader.setProperty("gaia.cu1.tools.infra.nodes.NodeManager.tasks", "");

        // Resetting before configuring removes any appenders left from an earlier run in the same
        // JVM, so console output is not doubled.
        BasicConfigurator.resetConfiguration();
        BasicConfigurator.configure();

        // Set jgroups bind address
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            String ip = null;
            // Both loops stop once ip is set, so the first non-loopback address in enumeration
            // order wins, whether IPv4 or IPv6.
            while (ip == null && interfaces.hasMoreElements()) {
                NetworkInterface netInterface = interfaces.nextElement();
                Enumeration<InetAddress> addresses = netInterface.getInetAddresses();
                while (ip == null && addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress()) {
                        ip = address.getHostAddress();
                        logger.info("Found IP " + ip + " in interface " + netInterface.getDisplayName());
                    }
                }
            }
            // On a host with only loopback addresses, ip stays null and the bind property is left
            // untouched.
            if (ip != null) {
                System.setProperty("jgroups.bind_addr", ip);
            }
        } catch (SocketException e) {
            // An interface lookup failure is only logged, and the test continues without a bind
            // address.
            logger.error("Error obtaining external IP address", e);
        }

        TestDatabase.inMemoryDatabase().withWhiteboardPropertiesSet();

        // The proxy, not the bare implementation, is what gets bound in RMI and registered below.
        BaseNodeManager node = new LimitedNodeManagerProxy(new NodeManagerImpl());
        GaiaRMI rmi = GaiaFactory.getInstance(GaiaRMI.class);
        rmi.startRegistry(1100);
        String serviceName = BaseNodeManager.class.getCanonicalName();
        // Uses the same port as the registry started just above, and rebind replaces any object
        // already bound under this name.
        rmi.rebind("localhost", 1100, node, serviceName);

        // Register the node manager with the repository
        RemoteNodeManagerRepository.setUp();
        RemoteNodeManagerRepository.registerNodeManager(node);
    }
}
