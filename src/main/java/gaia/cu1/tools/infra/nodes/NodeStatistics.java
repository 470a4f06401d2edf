/*
 * Value object that carries a node's memory, CPU and thread counts together with its id and host.
 * It is Serializable, so a remote getNodeStatistics call returns a copy of it by value over RMI.
 * Unset numeric fields stay 0 and unset strings stay null, and toString prints them as they are.
 */
package gaia.cu1.tools.infra.nodes;

import java.io.Serializable;

/**
 * Container class for statistics of a node, as the current performance of host machine.
 */
public final class NodeStatistics implements Serializable {
    
    /**
     * Id of class for serialisation.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Processor count reported by the node; it is set through setAvailableProcessor.
     */
    private int availableProcessor;
    
    /**
     * Free memory for allocating new objects of the host machine that this node's 
     * jvm is running on. Given in bytes.<br/>
     * See also: java.lang.Runtime:.freeMemory method.
     */
    private long freeMemory;
    
    /**
     * Overall memory of the jvm. Given in bytes. 
     * See also: java.lang.Runtime:.totalMemory method.
     */
    private long totalMemory;
    
    /**
     * Thread counts are stored as given, and nothing here checks that the active count stays
     * within the maximum.
     */
    private int numberOfActiveThreads;
    
    private int maximumNumberOfThreads;
    
    /**
     * Printed on the first line of toString; shows as null if never set.
     */
    private String nodeId;
    
    private String hostName;
    
    
    public String getNodeId() {
	return nodeId;
    }

    public void setNodeId(String nodeId) {
	this.nodeId = nodeId;
    }

    public String getHostName() {
        return hostName;
    }


    public void setHostName(String hostName) {
        this.hostName = hostName;
    }


    public int getNumberOfActiveThreads() {
        return numberOfActiveThreads;
    }
    
    
    public void setNumberOfActiveThreads(int numberOfActiveThreads) {
        this.numberOfActiveThreads = numberOfActiveThreads;
    }
    
    
    public int getMaximumNumberOfThreads() {
        return maximumNumberOfThreads;
    }
    
    
    public void setMaximumNumberOfThreads(int maximumNumberOfThreads) {
        this.maximumNumberOfThreads = maximumNumberOfThreads;
    }
    
    
    public int getAvailableProcessor() {
        return availableProcessor;
    }
    
    public void setAvailableProcessor(int numberOfProcessor) {
        this.availableProcessor = numberOfProcessor;
    }
    
    
    public long getFreeMemory() {
        return freeMemory;
    }
    
    /**
     * Integer division rounds down: 1572864 bytes give 1536 KB.
     */
    public long getFreeMemoryInKByte() {
	return getFreeMemory() / 1024;
    }
    
    /**
     * Derived from the KB value, so each step rounds down: 1572864 bytes give 1536 KB and then 1
     * MB, and anything under 1048576 bytes prints as 0 MB.
     */
    public long getFreeMemoryInMByte() {
	return getFreeMemoryInKByte() / 1024;
    }
    
    public void setFreeMemory(long freeMemory) {
        this.freeMemory = freeMemory;
    }
    
    
    public long getTotalMemory() {
        return totalMemory;
    }
    
    public long getTotalMemoryInKByte() {
	return getTotalMemory() / 1024;
    }
    
    public long getTotalMemoryInMByte() {
	return getTotalMemoryInKByte() / 1024;
    }
    
    public void setTotalMemory(long totalMemory) {
        this.totalMemory = totalMemory;
    }    

    @Override
    public String toString() {
	StringBuilder result = new StringBuilder();
	// The memory line uses the MB getters, so small amounts show as 0.
	result.append("Node: " + getNodeId() + "\non host: " + getHostName() + "\n");
	result.append("Performance:\n");
	result.append("   Memory: " + getTotalMemoryInMByte()
		+ "mb (total), " + getFreeMemoryInMByte() + "mb (free)." + "\n");
	result.append("   CPU/Thread: " + getAvailableProcessor() + " cpu's, "
		+ getNumberOfActiveThreads() + " threads of max " 
		+ getMaximumNumberOfThreads() + " are running." + "\n");		
	return result.toString();
    }
}
