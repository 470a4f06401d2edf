package gaia.cu1.tools.infra.nodesimpl;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serialized with XStream: scalar fields are written as XML attributes, and tasks appear as child
 * elements with no wrapping list element.
 */
@XStreamAlias("NodeManagerConfiguration")
public class NodeManagerConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    @XStreamAsAttribute
    protected String id = null;

    @XStreamAsAttribute
    protected int threadPoolSize = 1;

    @XStreamAsAttribute
    protected float threadsPerCore = 1;

    @XStreamAsAttribute
    // TODO Check: simple text allows "null" values?
    protected String scheduler = "gaia.cu1.tools.infra.nodesimpl.scheduling.ThreadConstrainedScheduling";

    @XStreamAsAttribute
    protected long baseReservedMemory = 0;

    @XStreamAsAttribute
    protected long sleep = 1000;

    @XStreamImplicit
    protected List<TaskConfiguration> tasks = new ArrayList<TaskConfiguration>();

    /**
     * @param id
     *      The id of the node.
     * @param threadPoolSize
     *      The size of the thread pool in number of threads.
     * @param threadsPerCore
     *      The thread pool size is threadsPerCore multiplies with the number of cores.
     * @param scheduler
     *      The task scheduler.
     * @param sleep
     *      The time for the node manager thread to sleep after each infinite loop cycle.
     * @param baseReservedMemory
     *      The base amount of memory reserved for the node.
     */
    public NodeManagerConfiguration(final String id, final int threadPoolSize, final float threadsPerCore,
            final String scheduler, final long sleep, final long baseReservedMemory) {
        this.id = id;
        this.threadPoolSize = threadPoolSize;
        this.threadsPerCore = threadsPerCore;
        this.scheduler = scheduler;
        this.sleep = sleep;
        this.baseReservedMemory = baseReservedMemory;
    }

    /**
     * @param id
     *      The id of the node.
     * @param threadPoolSize
     *      The size of the thread pool in number of threads.
     * @param threadsPerCore
     *      The thread pool size is threadsPerCore multiplies with the number of cores.
     * @param scheduler
     *      The task scheduler.
     * @param sleep
     *      The time for the node manager thread to sleep after each infinite loop cycle.
     */
    public NodeManagerConfiguration(final String id, final int threadPoolSize, final float threadsPerCore,
            final String scheduler, final long sleep) {
        // No base memory is reserved when this constructor is used.
        this(id, threadPoolSize, threadsPerCore, scheduler, sleep, 0);
    }

    public void addTask(final TaskConfiguration task) {
        this.tasks.add(task);
    }

    public String getId() {
        return this.id;
    }

    public int getThreadPoolSize() {
        return this.threadPoolSize;
    }

    public float getThreadsPerCore() {
        return this.threadsPerCore;
    }

    public long getSleep() {
        return this.sleep;
    }

    /**
     * Returns the live list, so changes made by callers alter this configuration.
     */
    public List<TaskConfiguration> getTasks() {
        return this.tasks;
    }

    public String getScheduler() {
        return this.scheduler;
    }

    public long getBaseReservedMemory() {
        return this.baseReservedMemory;
    }

    public void setBaseReservedMemory(long baseReservedMemory) {
        this.baseReservedMemory = baseReservedMemory;
    }

    /**
     * Compares with equals on each task's name, so no task may have a null name. When several
     * tasks share a name, only the last match is removed. An unknown name is ignored.
     */
    public void removeTask(String taskName) {
        TaskConfiguration taskFound = null;
        for (final TaskConfiguration task : tasks) {
            if (task.getTaskName().equals(taskName)) {
                taskFound = task;
            }
        }

        if (taskFound != null) {
            this.tasks.remove(taskFound);
        }
    }

}
