/*
 * Tracks the node managers in one JGroups group and reaches each of them over RMI. A node process
 * calls registerNodeManager, which binds its manager in an RMI registry and then joins the
 * channel. A monitoring process calls startMonitor, and from then on every JGroups view change
 * runs viewAccepted. That method drops the managers whose addresses left the view, remembering
 * their ids as dead, and looks up an RMI proxy for each new member. The managers, managerIds and
 * deadManagersIds collections are shared between that callback and the query methods, so the
 * methods that touch the maps are synchronized on this object.
 */
package gaia.cu1.tools.infra.nodes;

import gaia.cu1.tools.infra.exceptions.NodeRegistrationException;
import gaia.cu1.tools.infra.exceptions.RMIException;
import gaia.cu1.tools.infra.rmi.GaiaRMI;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jgroups.Address;
import org.jgroups.ChannelException;
import org.jgroups.Event;
import org.jgroups.JChannel;
import org.jgroups.ReceiverAdapter;
import org.jgroups.View;
import org.jgroups.stack.IpAddress;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JGroupsNodeManagerRegistry extends ReceiverAdapter implements
	RemoteNodeManagerRegistry {

    private static final Logger logger = LoggerFactory.getLogger(JGroupsNodeManagerRegistry.class);
    
    // Provided by the JGroups channel used for communication within the group.
    private JChannel channel;
    
    // Registered node managers.
    private HashMap<Address, BaseNodeManager> managers;
    
    // The ids of the registered managers. Store redundantly in order to remember dead nodes' id.
    private HashMap<Address, String> managerIds;

    // The ids of the dead node. Managers can't be stored in the managers set directly because a
    // dead manager can't tell its id since it is someones remote interface.
    private Set<String> deadManagersIds;
    
    private GaiaRMI rmi;
    
    private NodeManagerObserver observer;
    
    private static final String jGroupsChannelProperty = "gaia.cu1.tools.infra.nodes.JGroupsNodeManagerRegistry.channel";
    /**
     * Group name passed to channel.connect; nodes and monitor must use the same value to see each
     * other.
     */
    private String jGroupsChannelName;
    
    private static final String rmiPortProperty = "gaia.cu1.tools.infra.nodes.JGroupsNodeManagerRegistry.rmiPort";
    /**
     * Port for both the local RMI registry and remote lookups, so every process in the group must
     * be configured with the same port.
     */
    private int rmiPort;
    
    /**
     * False on the node side, so a registering node ignores view changes and builds no proxies of
     * its own.
     */
    private boolean monitoring = false;
    
    public JGroupsNodeManagerRegistry() throws Exception {
	jGroupsChannelName = PropertyLoader.getProperty(jGroupsChannelProperty);
	if (jGroupsChannelName == null) {
	    throw new Exception("Can't create the registry of node managers because the property " + jGroupsChannelProperty + " isn't set.");
	}
	String rmiPortText = PropertyLoader.getProperty(rmiPortProperty);
	if (rmiPortText == null) {
	    throw new Exception("Can't create the registry of node managers because the property " + rmiPortProperty + " isn't set.");
	}
	// A non-numeric value throws NumberFormatException here, before any channel is created.
	rmiPort = Integer.parseInt(rmiPortText);
	rmi = null;
	monitoring = false;
        channel = new JChannel();
	// Makes this object the channel's receiver; without it viewAccepted would never be called.
	channel.setReceiver(this);
	managers = new HashMap<Address, BaseNodeManager>();
	managerIds = new HashMap<Address, String>();
	// A synchronized set because getDeadNodeManagerIds reads it without holding this object's
	// lock.
	deadManagersIds = Collections.synchronizedSet(new HashSet<String>());
	observer = null;
    }
    
    @Override
    public void startMonitor(NodeManagerObserver observer) throws ChannelException {
	this.observer = observer; 
	monitoring = true;
	// Observer and flag are set before connecting, so the first view delivered on connect is
	// already processed and reported.
	channel.connect(jGroupsChannelName);
    }
    
    @Override
    public synchronized void viewAccepted(View view) {
	if (monitoring) {
	    logger.debug("New view of group:");
	    logger.debug("Known nodes:");
	    for (Address a : managers.keySet()) {
		logger.debug(a + " = " + managerIds.get(a));
	    }
	    logger.debug("Nodes in view:");
	    for (Address a : view.getMembers()) {
		logger.debug(a + " = " + managerIds.get(a));
	    }

	    // Example: the known addresses are A and B and the new view holds B and C; this loop marks
	    // A's id dead and removes A, and the next loop looks up C.
	    for (Iterator<Address> iter = managers.keySet().iterator(); iter.hasNext();) {
		Address a = iter.next();
		if (!view.getMembers().contains(a)) {
		    // The node has left or crashed.
		    String id = managerIds.get(a);
		    deadManagersIds.add(id);
		    iter.remove();
		    managerIds.remove(a);
		    logger.debug("Node " + id + " at " + a
			    + " is dead.");
		    if (observer != null) {
			observer.detectDepartingNode(id);
		    }
		}
	    }
	    for (Address a : view.getMembers()) {

		// Looks up proxies for new members, skipping this channel's own address.
		if (!managers.containsKey(a) && !a.equals(channel.getLocalAddress())) {
		    // Any failure here leaves the address out of managers, so the lookup is retried on the
		    // next view that still lists it.
		    try {
			BaseNodeManager nm = createNodeManagerProxy(a);
			managers.put(a, nm);
			managerIds.put(a, nm.getId());
			// A node that rejoins under an id it had before stops being listed as dead.
			deadManagersIds.remove(nm.getId());
			if (observer != null) {
			    observer.detectArrivingNode(nm);
			}
		    } catch (Exception e) {
			logger.warn("Failed to get a proxy for a node manager: " + e);
			// Ignore this node.
		    }
		}
	    }
	}
    }
    
    private BaseNodeManager createNodeManagerProxy(Address a)
	    throws RMIException, RemoteException {
	// Forms //host:port/gaia.cu1.tools.infra.nodes.BaseNodeManager, the same name that
	// becomeRemoteObject binds on each node.
	String serviceName = "//" + getHostFromAddress(a)
		+ ':' + rmiPort + '/'	+ BaseNodeManager.class.getCanonicalName();
	BaseNodeManager nm;
	try {
	    nm = (BaseNodeManager) Naming.lookup(serviceName);
	} catch (MalformedURLException e) {
	    throw new RMIException(e);
	} catch (NotBoundException e) {
	    throw new RMIException(e);
	}
	logger.debug("New node: JGroups " + a
		+ " RMI " + serviceName + " GAIA " + nm.getId());
	return nm;
    }
    
    /**
     * A member named by a logical address resolves through its physical (IP) address; one that
     * has none throws, and viewAccepted then skips that node.
     */
    private String getHostFromAddress(Address a) {
	// An IpAddress is used directly; any other address is resolved by sending GET_PHYSICAL_ADDRESS
	// down the channel's protocol stack.
	Object p = (a instanceof IpAddress) ? a : channel.downcall(new Event(Event.GET_PHYSICAL_ADDRESS, a));
	if (p instanceof IpAddress) {
	    // Yields the numeric IP text, not a host name.
	    return ((IpAddress)p).getIpAddress().getHostAddress();
	} else {
	    throw new IllegalArgumentException(a + " is not an IP address");
	}
    }

    @Override
    public synchronized void clearDeadNodeManager() {
	for (Address a : managers.keySet()) {		
	    if (managers.get(a) == null) {
		managers.remove(a);
	    }
	}
	// After this, getDeadNodeManagerIds returns an empty array until another node leaves.
	deadManagersIds.clear();
	
    }

    @Override
    public String[] getDeadNodeManagerIds() {
	synchronized (deadManagersIds) {
	// Copies a snapshot while holding the set's lock, which iterating a synchronized set requires;
	// the order is that of the HashSet.
	String[] deadnodes = new String[deadManagersIds.size()];
	int i = 0;
	for (Iterator<String> iter = deadManagersIds.iterator(); iter.hasNext();) {
	    String deadNode = iter.next();
	    deadnodes[i++] = deadNode;
	}
	return deadnodes;
	}
    }

    @Override
    public BaseNodeManager getNodeManagerById(String id) throws RemoteException {
	// Works on an array snapshot and calls getId remotely on each proxy; a RemoteException from
	// any node aborts the search. Returns null when no id matches.
	for (BaseNodeManager nm : getRegisteredNodeManagers()) {
	    if (id.equals(nm.getId())) {
		return nm;
	    }				
	}
	return null;
    }

    @Override
    public synchronized BaseNodeManager[] getNodeManagersByHost(String host) {
	List<BaseNodeManager> mgrs = new ArrayList<BaseNodeManager>();
	for (Address a : managers.keySet()) {
	    // Hosts are compared as IP text, so a host name given by the caller never matches;
	    // resolving an address can also throw IllegalArgumentException.
	    if (host.equals(getHostFromAddress(a))) {
		mgrs.add(managers.get(a));
	    }
	}
	return mgrs.toArray(new BaseNodeManager[0]);
    }

    @Override
    public synchronized BaseNodeManager[] getRegisteredNodeManagers() {
	return managers.values().toArray(new BaseNodeManager[0]);
    }

    @Override
    public void registerNodeManager(BaseNodeManager manager) throws NodeRegistrationException {
	try {
	    // Binding comes before joining, so by the time the monitor sees this member in a view, the
	    // RMI lookup for it can succeed.
	    becomeRemoteObject(manager);
	    monitoring = false;
	    channel.connect(jGroupsChannelName);
	} catch (Exception e) {
	    throw new NodeRegistrationException("Failed to register as a node manager: " + e);
	}
    }
    
   @Override
    public void unregisterNodeManager(BaseNodeManager manager) {
	// Not implemented.
	return;
    }
 
    private void becomeRemoteObject(BaseNodeManager manager) 
    	throws NodeRegistrationException {
	try {
	    // The registry is created and started once per registry object; later registrations reuse
	    // it.
	    if (rmi == null) {
		rmi = GaiaFactory.getInstance(GaiaRMI.class);
		rmi.startRegistry(rmiPort);
	    }
	    String serviceName = BaseNodeManager.class.getCanonicalName();
	    // rebind replaces any earlier binding under this name, so only the last manager bound on a
	    // host and port can be looked up.
	    rmi.rebind("localhost", rmiPort, manager, serviceName);
	} catch (Exception e) {
	    throw new NodeRegistrationException(e.getMessage());
	}
    }
}
