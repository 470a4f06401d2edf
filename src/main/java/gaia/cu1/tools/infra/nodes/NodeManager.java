package gaia.cu1.tools.infra.nodes;

import gaia.cu1.tools.infra.nodesimpl.NodeManagerConfiguration;
import gaia.cu1.tools.infra.processControl.JobInfo;
import gaia.cu1.tools.util.exec.GaiaTask;

import java.util.List;

/**
 * API of a full featured node manager.
 * This interface contains methods that are less suited for being used remotely because they
 * return complex data structures.
 */
public interface NodeManager extends BaseNodeManager, GaiaTask {
    /**
     * Returns this node manager's configuration.
     * 
     * @return an NodeManagerConfiguration object.
     */
    NodeManagerConfiguration getConfiguration();
    
    /**
     * Not part of BaseNodeManager because, as noted above, list-valued results suit remote use
     * poorly.
     */
    List<JobInfo> getJobInfo();
}
