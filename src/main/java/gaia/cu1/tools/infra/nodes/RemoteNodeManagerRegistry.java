/*
 * Remote contract for tracking node managers. A node registers its manager, while a monitoring
 * process calls startMonitor with an observer and then queries the live proxies by id or host,
 * along with the ids of nodes that have left. JGroupsNodeManagerRegistry implements it over
 * JGroups views and RMI lookups.
 */
package gaia.cu1.tools.infra.nodes;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.NodeRegistrationException;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteNodeManagerRegistry extends Remote {
    
    void startMonitor(NodeManagerObserver observer) throws Exception;

    public BaseNodeManager[] getRegisteredNodeManagers() throws RemoteException;

    public void clearDeadNodeManager() throws RemoteException, GaiaException;

    public BaseNodeManager getNodeManagerById(String nodeManagerId) throws RemoteException;

    public BaseNodeManager[] getNodeManagersByHost(String host) throws RemoteException;

    public void registerNodeManager(BaseNodeManager manager) throws RemoteException, NodeRegistrationException;

    public void unregisterNodeManager(BaseNodeManager manager) throws RemoteException;

    /**
     * Departed nodes are known only by id, because their proxies can no longer answer.
     */
    public String[] getDeadNodeManagerIds() throws RemoteException;

}
