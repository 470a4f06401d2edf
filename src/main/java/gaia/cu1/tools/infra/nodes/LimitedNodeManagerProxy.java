/*
 * Wraps a BaseNodeManager and forwards each method to it unchanged, returning its results and
 * letting its exceptions propagate. Since it implements only BaseNodeManager, a wrapped
 * NodeManager's configuration and job-info methods cannot be reached through the wrapper.
 * Subclasses can override single methods and still reach the target through the protected delegate
 * field.
 */
package gaia.cu1.tools.infra.nodes;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.JMXException;
import gaia.cu1.tools.util.exec.GaiaTask;

import java.rmi.RemoteException;

/**
 * This class delegates all calls to the given node manager.
 */
public class LimitedNodeManagerProxy implements BaseNodeManager {
    
    /**
     * Every forwarding method dereferences this field, so a null delegate makes every call fail
     * with NullPointerException.
     */
    protected BaseNodeManager delegate = null;
    
    public LimitedNodeManagerProxy(BaseNodeManager delegate) {
	this.delegate = delegate;
    }

    @Override
    public String getId() throws RemoteException {
	return delegate.getId();
    }

    @Override
    public void setId(String id) throws RemoteException {
	delegate.setId(id);
    }

    @Override
    public String getHost() throws RemoteException {
	return delegate.getHost();
    }

    @Override
    public NodeStatistics getNodeStatistics() throws RemoteException {
	return delegate.getNodeStatistics();
    }

    @Override
    public GaiaTask.TaskStatus getStatus() throws RemoteException {
	return delegate.getStatus();
    }

    @Override
    public String showNodeStatus() throws RemoteException {
	return delegate.showNodeStatus();
    }

    @Override
    public long[] listJobs() throws RemoteException {
	return delegate.listJobs();
    }
    
    @Override
    public void setStopAfterJobsDone(boolean b) throws RemoteException {
	delegate.setStopAfterJobsDone(b);
    }

    @Override
    public void stopAll() throws RemoteException, GaiaException {
	delegate.stopAll();
    }

    @Override
    public void abortAll() throws RemoteException, GaiaException {
	delegate.abortAll();
    }

    @Override
    public void unregisterMBean() throws RemoteException, JMXException {
	delegate.unregisterMBean();
    }

    @Override
    public void abortJob(long jobId) throws RemoteException {
	delegate.abortJob(jobId);
    }

    @Override
    public void pauseAll() throws RemoteException {
	delegate.pauseAll();
    }

    @Override
    public void pauseJob(long jobId) throws RemoteException {
	delegate.pauseJob(jobId);
    }

    @Override
    public void resumeAll() throws RemoteException {
	delegate.resumeAll();
    }

    @Override
    public void resumeJob(long jobId) throws RemoteException {
	delegate.resumeJob(jobId);
    }

    @Override
    public void startNode() throws RemoteException {
	delegate.startNode();
    }
}
