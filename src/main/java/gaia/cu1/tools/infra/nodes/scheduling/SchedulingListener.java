/*
 * Callback that receives scheduling progress as a plain status string.
 */
package gaia.cu1.tools.infra.nodes.scheduling;

public interface SchedulingListener {
	
	
	public void reportSchedulingStatus(String status); 

}
