package gaia.cu1.tools.infra.nodesimpl;

import gaia.cu1.tools.infra.nodes.NodeManager;
import gaia.cu1.tools.infra.nodes.NodeManagerShutdown;
import gaia.cu1.tools.infra.nodes.RemoteNodeManagerRepository;

/**
 * Class that performs the shutdown of node managers that support remote
 * controlling.
 * <p>
 * This class implements the same protocol as {@link DefaultNodeManagerShutdown},
 * but it performs an additional step consisting on un-registering a previously 
 * registered node manager from the infrastructure. The default shutdown
 * operation is only performed if the un-registering succeeded.
 * <p> 
 * This class might be overriden for creating new complex shutdown methods in 
 * the case that a node manager supports remote controlling.
 */
public class RemoteNodeManagerShutdown extends DefaultNodeManagerShutdown {
    
    @Override
    public boolean shutdown(NodeManager manager, NodeManagerShutdown.ShutdownCode shutdownCode) {
        // The default shutdown runs only if unregistering succeeded.
        boolean result = false; 

        // try to unregister the node manager
        try {
            RemoteNodeManagerRepository.unregisterNodeManager(manager);
            result = true;
        } catch (Exception e) {
            // Unregister failed, so the default shutdown is skipped and false is returned.
            result=false; 
        } catch (Throwable error) {
            result=result && super.shutdown(manager, shutdownCode);
            // Throwables other than Exception are propagated to the caller.
            throw error;
        }
 
        result = result && super.shutdown(manager, shutdownCode);

        return result;
    }

}
