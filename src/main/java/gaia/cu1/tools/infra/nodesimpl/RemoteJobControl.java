package gaia.cu1.tools.infra.nodesimpl;

import gaia.cu1.tools.infra.jms.ActiveMqSupport;
import gaia.cu1.tools.infra.jms.JmsSupport;
import gaia.cu1.tools.infra.jms.terminals.JmsSupportMessageListener;
import gaia.cu1.tools.infra.jms.terminals.ReplySender;
import gaia.cu1.tools.infra.jms.util.JmsUtil;
import gaia.cu1.tools.infra.processControl.JobControlRequest;
import gaia.cu1.tools.infra.processControl.JobControlResult;
import gaia.cu1.tools.infra.processControl.StateTransitionExecutor;
import gaia.cu1.tools.infra.processControl.statusMonitorAdapter.JobStatusMonitorAdapter;
import gaia.cu1.tools.util.exec.GaiaTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class implementing task control from other nodes in a distributed environment.
 * <p>
 * To control a task which is running in another node, the task controller must 
 * send the controlled NodeManager id and the requested target state. This class 
 * will listen on a JMS channel created per NodeManager, and every time a message 
 * arrives it will perform the requested task transition and will reply to the 
 * original requester
 * 
 *
 */
public class RemoteJobControl implements JmsSupportMessageListener<JobControlRequest, JobControlResult> {
    
    /** Suffix that will be added to the node manager id in order to build the
     * JMS channel id. */
    public static final String JMS_CHANNEL_SUFFIX = "-NODEMANAGER";
    
    private static final Logger logger = 
        LoggerFactory.getLogger(RemoteJobControl.class);
    
    /** JMS channel Id. */
    protected String channelId = null;

    /** Local node manager */
    protected NodeManagerImpl nodeManager = null;

    /** JMS connection. */
    protected JmsSupport jms = null;
    
    /** Object taking care of the state transitions. */
    protected StateTransitionExecutor executor = null;
    
    /**
     * Ctor. Create a listener for job control in order to monitor the jobs
     * from the NodeManager identified by the given Id.
     * 
     * @param id the node manager id.
     * @param nodeManager the local node manager whose jobs are controlled
     */
    public RemoteJobControl(String id, NodeManagerImpl nodeManager) {
        this.nodeManager = nodeManager;
        // For example, id "node1" listens on channel "node1-NODEMANAGER".
        channelId = id+JMS_CHANNEL_SUFFIX;
        executor = new StateTransitionExecutor();
        // Without a configured broker, jms stays null and disconnect does nothing.
        if (JmsUtil.getDefaultJmsBroker()==null) {
            logger.warn("JMS broker URL not defined, remote task control will not be available");
        } else {
            try {
                jms = new ActiveMqSupport(JmsUtil.getDefaultJmsBroker());
                jms.setMessageListener(channelId, this);            
            } catch (Exception e) {
                logger.error("Unable to connect to JMS broker in "+ 
                             JmsUtil.getDefaultJmsBroker()+ 
                             ", remote task control will not be available");
            }
        }
    }
  
    
    /**
     * Disconnect the JMS client created for the RemoteJobControl
     */
    public void disconnect() {
        if (jms!=null) {
            try {
                // The listener is removed before disconnecting so that no request arrives on a
                // closing connection.
                jms.setMessageListener(channelId, null);
                jms.disconnect();
            } catch (Exception e) {
                logger.error("Error disconnecting from "+channelId,e);
            }
        }
    }
    
    @Override
    public void onMessage(JobControlRequest message, 
                          ReplySender<JobControlResult> replySender) {
        long jobId = message.getJobId();
        JobStatusMonitorAdapter adapter = 
            new JobStatusMonitorAdapter(nodeManager, jobId);
        
        // The resulting state may be null.
        GaiaTask.TaskStatus status = 
            executor.executeTransition(adapter, message.getRequestedState());
        
        // A stop request that yields no state is reported back as STOPPED.
        if ((message.getRequestedState().equals(GaiaTask.TaskStatus.STOP_REQUESTED)) &&
            (status==null)) {
            //a stop request without resulting state is reported as STOPPED
            status=GaiaTask.TaskStatus.STOPPED;
        }
        
        replySender.send(new JobControlResult(jobId, status));
    }

}
