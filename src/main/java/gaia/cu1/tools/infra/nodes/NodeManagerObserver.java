/*
 * Callbacks for node managers joining, given as proxies, or leaving, given by id.
 */
package gaia.cu1.tools.infra.nodes;

public interface NodeManagerObserver {
    void detectArrivingNode(BaseNodeManager n); 
    void detectDepartingNode(String id);
}
