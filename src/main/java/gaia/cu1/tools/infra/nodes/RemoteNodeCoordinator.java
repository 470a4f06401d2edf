/*
 * Exposes control of all known nodes as a JMX MBean and keeps a separate MBean for each live node.
 * The constructor starts an RMI registry, sets up RemoteNodeManagerRepository and passes itself in
 * as the observer, so node arrivals and departures turn into MBean registrations named Node
 * manager followed by the node id. Each action looks up proxies through the repository's static
 * methods and forwards to BaseNodeManager remote calls. Bulk actions loop over the registered
 * managers, while actions on a single node throw RemoteException when the id is unknown.
 */
package gaia.cu1.tools.infra.nodes;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.JMXException;
import gaia.cu1.tools.infra.jmx.GaiaJMX;
import gaia.cu1.tools.infra.jmx.JMXAction;
import gaia.cu1.tools.infra.jmx.JMXGetter;
import gaia.cu1.tools.infra.rmi.GaiaRMI;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.Serializable;
import java.rmi.RemoteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The remote node coordinator allows one to manage the different nodes
 * which are connected to the coordinator for receiving jobs.<br/>
 * 
 * That allows to:
 * <ul>
 *   <li>list the registered nodes</li>
 *   <li>show the details of a particular node</li>
 *   <li>stop nodes immediatly (aborting all their jobs)</li>
 *   <li>stop ALL nodes immediatly (aborting all their jobs)</li>
 *   <li>pause the processing of jobs for nodes</li>
 *   <li>resume the processing of pausing jobs for nodes</li>
 * </ul>
 */
public class RemoteNodeCoordinator implements Serializable, NodeManagerObserver {
    
	/**
     * Id of class for serialisation.
     */
    private static final long serialVersionUID = 1L;
    
    private static final Logger logger = LoggerFactory.getLogger(RemoteNodeCoordinator.class);
    
    /**
     * The name of the property value that contains the name of the jmx domain.
     * @see gaia.cu1.tools.util.props.PropertyLoader
     */
    private static final String GAIA_JMX_DOMAIN = "gaia.cu1.tools.jmx.domain";
    
    /**
     * Name under which the coordinator registers itself; node MBeans use the Node manager prefix
     * instead.
     */
    private static final String MBEAN_NAME = "Gaia Node Coordinator";

 
    /**
     * Transient, so a deserialized copy has null here and in rmi, because this constructor does
     * not run during deserialization.
     */
    private transient GaiaJMX gaiaJmx;
    
    private transient GaiaRMI rmi;
    
    
    public RemoteNodeCoordinator() throws GaiaException {

	rmi = GaiaFactory.getInstance(GaiaRMI.class);
	// Starts the registry on the default port reported by GaiaRMI.
	rmi.startRegistry(rmi.getDefaultPort());
	
        // Assigned before monitoring starts, because the arrival and departure callbacks use
        // gaiaJmx to register MBeans.
        this.gaiaJmx = GaiaFactory.getInstance(GaiaJMX.class);
        
        RemoteNodeManagerRepository.setUp();
        
	// Passes this object as the observer; both callbacks log failures as warnings instead of
	// throwing, so one bad node cannot break monitoring.
	RemoteNodeManagerRepository.startMonitor(this);
	
	becomeMBean();
    }

    public  void becomeMBean() throws GaiaException {
	String domain  = PropertyLoader.getProperty(GAIA_JMX_DOMAIN);
	// The domain comes from the gaia.cu1.tools.jmx.domain property; the coordinator is exposed
	// through its annotated actions and getter.
	gaiaJmx.registerMBean(domain, gaiaJmx.createMBean(this), MBEAN_NAME);
    }
	
    public void detectArrivingNode(BaseNodeManager n) {
	try {
	    registerAsMBean(n);
	} catch (Exception e) {
	    logger.warn(e.getMessage());
	}
    }
    
    public void detectDepartingNode(String id) {		
	try {
	    deregisterAsMBean(id);
	} catch (Exception e) {
	    logger.warn(e.getMessage());
	}
    }

    
    @JMXAction("Lists the ids of all registered nodes.")
    public String[] listNodes() throws RemoteException, GaiaException {
	// Calls getId remotely on each registered manager, so one unreachable node makes the whole
	// listing fail with RemoteException.
	return getNodeManagersIds(getNodeManager());
    }
    
    @JMXAction("Lists all aborted and stopped nodes.")
    public String[] listDeadNodes() throws RemoteException, GaiaException {
	// Returns the ids of departed nodes, since a departed manager can no longer report its own id.
	return getDeadNodeManager();
    }
    
    @JMXAction("Removes all dead nodes.")
    public void clearDeadNodes() throws RemoteException, GaiaException {
	RemoteNodeManagerRepository.clearDeadNodeManager();
    }
    
    @JMXAction("Prints some details about the node identified by the given id.")
    public String showNodeDetails(String nodeManagerId) throws RemoteException, GaiaException { 
	BaseNodeManager mgr = RemoteNodeManagerRepository.getNodeManagerById(nodeManagerId);
	if (mgr == null) {
	    // An unknown id yields a message rather than an exception, unlike the abort, pause, resume
	    // and stop actions for a single node.
	    return "No node with id " + nodeManagerId + " registered.";
	} else {
	    return RemoteNodeManagerRepository.getNodeManagerById(nodeManagerId).getNodeStatistics().toString();
	}
    }

    
    public void registerAsMBean(BaseNodeManager nm) throws RemoteException, GaiaException, Exception {
	logger.debug("Registering " + nm.getId() + " as an MBean.");
	String domain  = PropertyLoader.getProperty(GAIA_JMX_DOMAIN);
	// Exposes only the BaseNodeManager interface of the proxy; the name must match the one
	// deregisterAsMBean builds from the same id.
	gaiaJmx.registerMBean(domain, 
		gaiaJmx.createMBean(nm, BaseNodeManager.class),
		"Node manager " + nm.getId());	
    }
    
    private void deregisterAsMBean(String nodeManagerId) throws JMXException {
	String domain  = PropertyLoader.getProperty(GAIA_JMX_DOMAIN);
	logger.debug("Deregistering " + nodeManagerId + " as an MBean.");
	// Relies on the id the registry remembered for the departed node, because the dead proxy
	// cannot be asked for it.
	gaiaJmx.unregisterMBean(domain, "Node manager " + nodeManagerId);
    }
    
    private String[] getNodeManagersIds(BaseNodeManager[] managers) throws RemoteException{
	String[] result = new String[managers.length];
	for (int i = 0; i < managers.length; i++) {
	    result[i] = managers[i].getId();
	}
	return result;
    }
    
    private String[] getDeadNodeManager() throws RemoteException, GaiaException{
	return RemoteNodeManagerRepository.getDeadNodeManagers();
    }
    
    private BaseNodeManager[] getNodeManager() throws RemoteException, GaiaException{
	return RemoteNodeManagerRepository.getRegisteredNodeManagers();
    }
    
    /**
     * Getter that JMX clients read as an attribute; it returns the same data as listNodes.
     */
    @JMXGetter("List of registered nodes.")
    public String[] getNodes() throws RemoteException, GaiaException {
	return listNodes();
    }
    
    @JMXAction("<html>Aborts all job running on any node.<br><b>NOTE: this will immediatly shutdown the nodes. <br>No job will be finished!<br>For a controlled shutdown use <i>stopAll</i></b></html>")
    public void abortAll() throws RemoteException, GaiaException {
	// Nodes are aborted one by one; an exception from one node stops the loop and leaves the
	// remaining nodes running.
	for (BaseNodeManager mgr : getNodeManager()) {
	    mgr.abortAll();
	}
    }

    @JMXAction("<html>Aborts all jobs running on the node identified by the given id.<br><b>NOTE: this will immediatly shutdown the node. </b><br></html>")
    public void abortNode(String nodeManagerId) throws RemoteException, GaiaException {
	BaseNodeManager mgr = RemoteNodeManagerRepository.getNodeManagerById(nodeManagerId);
	if (mgr != null) {
	    mgr.abortAll();
	} else {
	    // Thrown as RemoteException so that JMX clients get a failure for an unknown id.
	    throw new RemoteException(nodeManagerId + " is not available.");
	}
    }
    
    @JMXAction("Pauses all nodes.")
    public void pauseAll() throws RemoteException, GaiaException {
	for (BaseNodeManager mgr : getNodeManager()) {
	    mgr.pauseAll();
	}
    }
    
    @JMXAction("Pauses all job running on the node identified by the given id.")
    public void pauseNode(String nodeManagerId) throws RemoteException, GaiaException {
	BaseNodeManager mgr = RemoteNodeManagerRepository.getNodeManagerById(nodeManagerId);
	if (mgr != null) {
	    mgr.pauseAll();
	} else {
	    throw new RemoteException(nodeManagerId + " is not available.");
	}
    }
    
    @JMXAction("Resumes all nodes.")
    public void resumeAll() throws RemoteException, GaiaException {
	for (BaseNodeManager mgr : getNodeManager()) {
	    mgr.resumeAll();
	}
    }
    
    @JMXAction("Resumes all job running on the node identified by the given id.")
    public void resumeNode(String nodeManagerId) throws RemoteException, GaiaException {
	BaseNodeManager mgr = RemoteNodeManagerRepository.getNodeManagerById(nodeManagerId);
	if (mgr != null) {
	    mgr.resumeAll();
	} else {
	    throw new RemoteException(nodeManagerId + " is not available.");
	}
    }
    
    @JMXAction("Stops all nodes after they have finished the current jobs.")
    public void stopAll() throws RemoteException, GaiaException {
	// Each node is asked to stop after its current jobs; like the other bulk actions, the first
	// failing node ends the loop.
	for (BaseNodeManager mgr : getNodeManager()) {
	    mgr.stopAll();
	}
    }
    
    @JMXAction("Stops the node after it has finished the current jobs.")
    public void stopNode(String nodeManagerId) throws RemoteException, GaiaException {
	BaseNodeManager mgr = RemoteNodeManagerRepository.getNodeManagerById(nodeManagerId);
	if (mgr != null) {
	    mgr.stopAll();
	} else {
	    throw new RemoteException(nodeManagerId + " is not available.");
	}
    }
}
