package gaia.cu1.tools.infra.nodes.test;

import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.infra.nodes.JGroupsNodeManagerRegistry;
import gaia.cu1.tools.infra.nodes.LimitedNodeManagerProxy;
import gaia.cu1.tools.infra.nodes.RemoteNodeCoordinator;
import gaia.cu1.tools.infra.nodesimpl.NodeManagerImpl;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.lang.management.ManagementFactory;
import java.util.Arrays;

import javax.management.ObjectName;

import org.junit.Assert;
import org.junit.Test;

/**
 * The cluster view: a node manager joins the JGroups group of the node managers (on loopback) and
 * is bound in RMI; the coordinator finds it and exposes it as an MBean.
 */
public class RemoteNodeCoordinatorTest {
	static {
		// set before the first socket: the group and the RMI lookups of its members use IPv4 loopback
		System.setProperty("java.net.preferIPv4Stack", "true");
		System.setProperty("jgroups.bind_addr", "127.0.0.1");
	}

	@Test
	public void testNodeSeenByCoordinator() throws Exception {
		PropertyLoader.load();
		PropertyLoader.setProperty("gaia.cu1.tools.infra.nodes.NodeManager.id", "node1");
		TestDatabase.inMemoryDatabase().withWhiteboardPropertiesSet();
		RemoteNodeCoordinator coordinator = new RemoteNodeCoordinator();
		new JGroupsNodeManagerRegistry().registerNodeManager(new LimitedNodeManagerProxy(new NodeManagerImpl()));
		for (int i = 0; i < 30 && coordinator.listNodes().length == 0; i++) {
			Thread.sleep(500);
		}
		Assert.assertEquals("[node1]", Arrays.toString(coordinator.listNodes()));
		Assert.assertTrue(coordinator.showNodeDetails("node1").contains("Node: node1"));
		String domain = PropertyLoader.getProperty("gaia.cu1.tools.jmx.domain");
		Assert.assertTrue(ManagementFactory.getPlatformMBeanServer().isRegistered(
				new ObjectName(domain + ":name=Node manager node1")));
	}
}
