package gaia.cu1.tools.infra.nodesimpl;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.io.Serializable;

/**
 * Class representing the configuration parameters for a specific task.
 * <p>
 * This class is just a Data Transfer Object used for passing the task
 * configuration information.
 * 
 * 
 */
@XStreamAlias(value = "TaskConfiguration")
public class TaskConfiguration implements Serializable{

	 /** The name of the task for the class it represents */
	@XStreamAsAttribute
	protected String taskName=null;

	 /** How many instances of the task can be run at a certain node by default. */
	@XStreamAsAttribute
	protected int limit=1;
	
	/** How much memory (in bytes) is required to run one instances of the task. */
    @XStreamAsAttribute
    protected long requiredMemory=0L;
    
	/**
	 * Values are stored as given, without validation. limit counts instances per node, and
	 * requiredMemory is in bytes per instance.
	 */
	public TaskConfiguration (String taskName, int limit, long requiredMemory){
		this.taskName=taskName;
		this.limit=limit;
		this.requiredMemory = requiredMemory;
	}

	/** Returns the task name */
	public String getTaskName() {
		return taskName;
	}
	
	/** Returns the default task limit */ 	
	public int getLimit() {
		return limit;
	}

    /** Returns the default required memory for executing one job of this task type */
    public long getRequiredMemory() {
        return requiredMemory;
    }
	
	
	
}
