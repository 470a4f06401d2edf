/*
 * Logs the node's host, id and shutdown reason, then unregisters its MBean. It returns false if
 * logging or unregistering throws, and true otherwise.
 */
package gaia.cu1.tools.infra.nodesimpl;

import gaia.cu1.tools.infra.nodes.NodeManager;
import gaia.cu1.tools.infra.nodes.NodeManagerShutdown;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *         The default NodeManagerShutdown, just unregisters the NodeManagers
 *         mbean and returns true.
 */
public class DefaultNodeManagerShutdown implements NodeManagerShutdown {

    /**
     * Logs under the NodeManagerShutdown interface's category rather than this class's.
     */
    private static Logger logger = LoggerFactory.getLogger(NodeManagerShutdown.class);

    @Override
    public boolean shutdown(final NodeManager manager, final ShutdownCode code) {
        try {
            logger.debug("Shutting down node " + manager.getHost() + " " + manager.getId() + " after "
                    + getShutdownReason(code));
            manager.unregisterMBean();
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    protected String getShutdownReason(ShutdownCode code) {
        // A null code makes this switch throw NullPointerException, which shutdown catches and
        // turns into false.
        switch (code) {
        case BY_ABORT:
            return "abort";
        case BY_STOP:
            return "stop";
        case UNDEFINED:
            return "undefined";
        // Any constant not listed above also maps to "undefined".
        default:
            return "undefined";
        }
    }

}
