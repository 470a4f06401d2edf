package gaia.cu1.tools.infra.nodes;

/**
 * Interface to let a node manager request a shutdown of a given type.
 */
public interface NodeManagerShutdown {
    
    public static enum ShutdownCode {BY_STOP, BY_ABORT, UNDEFINED}
    
    /**
     * Takes the full NodeManager, not a remote BaseNodeManager proxy.
     */
    public boolean shutdown(NodeManager n, ShutdownCode shutdownCode);
}
