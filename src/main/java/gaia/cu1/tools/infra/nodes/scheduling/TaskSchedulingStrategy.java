package gaia.cu1.tools.infra.nodes.scheduling;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.tools.infra.nodes.NodeManager;

/**
 * Defines the common behavior of the NodeManager job scheduling.
 */
public interface TaskSchedulingStrategy  {
	
	/**
     * Retrieves the next job in the scheduling.
     *   
     * @param nodeManager the node calling this method
     * @return next job in the scheduling or null when no job is chosen
     */
	public SimpleJob getNextJob(NodeManager nodeManager);

	/**
	 * Allows to register the scheduling state listener that may be informed about the scheduling progress
	 * 
	 * @param listener the listener to register
	 */
	public void registerListener(SchedulingListener listener);
	
}
