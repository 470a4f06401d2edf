package gaia.cu1.tools.infra.nodes;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.JMXException;
import gaia.cu1.tools.infra.jmx.JMXAction;
import gaia.cu1.tools.util.exec.GaiaTask;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * API of a node manager that allows basic interaction with node managers.
 * @see gaia.cu1.tools.infra.nodes.NodeManager
 */
public interface BaseNodeManager extends Remote {

    /**
     * Any call can fail with RemoteException because callers usually hold an RMI proxy. The id is
     * used to look nodes up and to name their MBeans, so it should be unique and stable while the
     * node is registered.
     */
    String getId() throws RemoteException;  
    
    void setId(String id) throws RemoteException;
    
    String getHost() throws RemoteException;
    
    NodeStatistics getNodeStatistics() throws RemoteException;
    
    GaiaTask.TaskStatus getStatus() throws RemoteException;
    
    @JMXAction("Shows the status of this node.")
    String showNodeStatus() throws RemoteException;

    /**
     * @return an array of ids of the processes currently being processed by this node.
     */
    @JMXAction("Lists the ids of all jobs currently being processed on this node.")
    long[] listJobs() throws RemoteException;

    void setStopAfterJobsDone(boolean stopAfterJobsDone) throws RemoteException;

    /**
     * Shuts down normally. After all jobs of this node have been processed.
     * 
     * @throws GaiaException
     * @throws RemoteException
     */
    @JMXAction("Shutdown this node after all jobs are finished.")
    void stopAll() throws RemoteException, GaiaException;

    /**
     * <p>Shuts down the whole coordinator, also if some tasks are still running on remote nodes, if the connection
     * to the remote node is broken or the remote node is not able to stop its tasks.</p>
     * 
     * <p>No running job will be finished - <b>use with care</b> or better use <i>stopAll</i> if you need to shutdown
     * the node in a controlled way and you are able to wait for finishing jobs.</p> 
     * 
     * @throws GaiaException
     * @throws RemoteException
     */
    @JMXAction("<html>Shutdown this node immediately.<br><b>NOTE: No job will be finished. <br>For a controlled shutdown use <i>stopAll</i>.</b></html>")
    void abortAll() throws RemoteException, GaiaException;    
            
    @JMXAction("Remove this node from the mbean registry.")
    void unregisterMBean() throws RemoteException, JMXException;
    
    /**
     * processId is one of the ids returned by listJobs.
     */
    @JMXAction("Immediately stops the given job.")
    void abortJob(long processId) throws RemoteException;
    
    /**
     * Pauses the whole node to make it idle. 
     * No new tasks will be executed in the future, until a resume call is received.
     * @throws RemoteException
     */
    @JMXAction("Pauses this node and all currently processed jobs.")
    void pauseAll() throws RemoteException;
    
    /**
     * Pauses the given process. Could be long until the process is actually suspended.
     * @param processId
     * @throws RemoteException
     */     
    @JMXAction("Pauses the execution of the given job.")
    void pauseJob(long processId) throws RemoteException;
    
    /**
     * Counterpart of pauseAll; a node stays paused until this or resumeJob is called.
     */
    @JMXAction("Resumes all paused jobs.")
    void resumeAll() throws RemoteException;
    
    @JMXAction("Resumes the processing of the given job.")
    void resumeJob(long processId) throws RemoteException;
    
    void startNode() throws RemoteException;
}
