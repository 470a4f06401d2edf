/*
 * Runs whiteboard jobs on a fixed thread pool. The constructor reads the node's properties into a
 * NodeManagerConfiguration and builds the scheduler and the pool. Each call of runSubTask asks the
 * scheduler for a job while fewer jobs run than threads, creates the job's task from its task type
 * and hands it to the pool. The map of running tasks by job id is the shared state: start adds to
 * it, finishJob removes from it, and the pause, resume, abort and status methods read it. With
 * stopAfterJobsDone set, the node asks itself to stop once no job is left to start and none runs.
 */
package gaia.cu1.tools.infra.nodesimpl;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.gaiatools.wb.dm.Status;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.JMXException;
import gaia.cu1.tools.infra.jmx.GaiaJMX;
import gaia.cu1.tools.infra.nodes.NodeManager;
import gaia.cu1.tools.infra.nodes.NodeStatistics;
import gaia.cu1.tools.infra.nodes.scheduling.SchedulingListener;
import gaia.cu1.tools.infra.nodes.scheduling.TaskSchedulingStrategy;
import gaia.cu1.tools.infra.processControl.JobInfo;
import gaia.cu1.tools.infra.processControl.ProcessAccessPoint;
import gaia.cu1.tools.infra.nodesimpl.scheduling.ThreadConstrainedScheduling;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.SysUtils;
import gaia.cu1.tools.util.exec.StatefulGaiaTask;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The node manager: it takes jobs from the whiteboard as its scheduling strategy allows, and runs
 * each in a {@link NodeManagerTask} of the job's task type, in a pool of threads. It is configured
 * by the properties gaia.cu1.tools.infra.nodes.NodeManager.* (id, threadPoolSize, tasks, dataTrains,
 * scheduler, baseReservedMemory, &lt;task&gt;.limit, &lt;task&gt;.memory) and polls every
 * gaia.cu1.tools.infra.nodesimpl.NodeManagerImpl.sleep ms.
 */
public class NodeManagerImpl extends StatefulGaiaTask implements NodeManager, SchedulingListener {

    /**
     * Prefix of the node properties read through property(); the sleep period is read through
     * value() under this class's name instead.
     */
    private static final String PREFIX = "gaia.cu1.tools.infra.nodes.NodeManager.";

    private final NodeManagerConfiguration configuration;

    private final TaskSchedulingStrategy scheduler;

    /**
     * Created at the size of threadPoolSize; setThreadPoolSize resizes it later.
     */
    private final ThreadPoolExecutor pool;

    /** the running tasks by job id */
    private final Map<Long, NodeManagerTask> running = new ConcurrentHashMap<Long, NodeManagerTask>();

    /**
     * From the id property or else a name from SysUtils.defineName; setId may change it, and
     * unregisterMBean builds the MBean name from it.
     */
    private String id;

    /**
     * The most jobs runSubTask lets run at once, compared with the size of running rather than
     * with the pool's own thread count.
     */
    private int threadPoolSize;

    /**
     * Volatile so that a value set from another thread, for instance through stopAll, is seen by
     * runSubTask.
     */
    private volatile boolean stopAfterJobsDone = false;

    /**
     * Null unless the constructor was asked for remote control; finalizeTask disconnects it only
     * when set.
     */
    private RemoteJobControl remoteJobControl = null;

    public NodeManagerImpl() throws GaiaException {
        this(false);
    }

    /**
     * @param remoteControl whether jobs can be controlled through JMS, on the channel
     *            &lt;processId&gt;-NODEMANAGER
     */
    public NodeManagerImpl(boolean remoteControl) throws GaiaException {
        id = property("id", SysUtils.defineName("NodeManager"));
        // A missing or blank value gives 1; a value that is not a number makes the constructor
        // throw NumberFormatException.
        threadPoolSize = Integer.parseInt(property("threadPoolSize", "1"));
        String schedulerName = property("scheduler", ThreadConstrainedScheduling.class.getName());
        // The third argument is fixed at 1; the sleep period defaults to 1000 ms and
        // baseReservedMemory to 0.
        configuration = new NodeManagerConfiguration(id, threadPoolSize, 1, schedulerName,
                Long.parseLong(value(getClass().getName() + ".sleep", "1000")),
                Long.parseLong(property("baseReservedMemory", "0")));
        // Both lists are whitespace-separated class names and are added alike; "a.B  c.D" splits
        // into a.B and c.D, each with its own limit property.
        for (String key : new String[] { "tasks", "dataTrains" }) {
            for (String task : property(key, "").trim().split("\\s+")) {
                // An empty list splits into one empty string, which this check skips.
                if (!task.isEmpty()) {
                    // A missing limit gives -1, no limit; a class that does not load makes the
                    // whole constructor fail.
                    addTask(task, Integer.parseInt(property(task + ".limit", "-1")));
                }
            }
        }
        // This node is the scheduler's listener, so reportSchedulingStatus receives its reports.
        scheduler = GaiaFactory.createObject(schedulerName);
        scheduler.registerListener(this);
        // The cast holds because newFixedThreadPool returns a ThreadPoolExecutor; it gives access
        // to the size setters that setThreadPoolSize uses.
        pool = (ThreadPoolExecutor) Executors.newFixedThreadPool(threadPoolSize);
        status = TaskStatus.NOT_RUNNING;
        if (remoteControl) {
            remoteJobControl = new RemoteJobControl(ProcessAccessPoint.getInstance().getProcessId(), this);
        }
    }

    private static String property(String name, String defaultValue) {
        return value(PREFIX + name, defaultValue);
    }

    /**
     * A missing or blank property gives the default; any other value is trimmed, so " 4 " reads as
     * "4".
     */
    private static String value(String key, String defaultValue) {
        String value = PropertyLoader.getProperty(key);
        return value != null && !value.trim().isEmpty() ? value.trim() : defaultValue;
    }

    /**
     * Lets the node run jobs of a task type.
     * 
     * @param taskClassName the class of the task, which is the task type of its jobs
     * @param limit the most jobs of that type run at once; -1 for no limit
     * @throws GaiaException if there is no such class
     */
    public void addTask(String taskClassName, int limit) throws GaiaException {
        // Loading the class checks the name before it enters the configuration; the memory
        // estimate comes from <task>.memory, 0 by default.
        try {
            Class.forName(taskClassName);
        } catch (ClassNotFoundException e) {
            throw new GaiaException("No task class " + taskClassName, e);
        }
        configuration.addTask(new TaskConfiguration(taskClassName, limit,
                Long.parseLong(property(taskClassName + ".memory", "0"))));
    }

    public void removeTask(String taskClassName) {
        configuration.removeTask(taskClassName);
    }

    public String[] listTasks() {
        List<String> names = new ArrayList<String>();
        for (TaskConfiguration task : configuration.getTasks()) {
            names.add(task.getTaskName());
        }
        return names.toArray(new String[names.size()]);
    }

    /**
     * The order keeps core size never above maximum, which ThreadPoolExecutor refuses: going from
     * 4 to 8 raises the maximum first, going from 8 to 4 lowers the core first. The field changes
     * first, so runSubTask uses the new size at once.
     */
    public void setThreadPoolSize(int size) {
        threadPoolSize = size;
        if (size > pool.getMaximumPoolSize()) {
            pool.setMaximumPoolSize(size);
            pool.setCorePoolSize(size);
        } else {
            pool.setCorePoolSize(size);
            pool.setMaximumPoolSize(size);
        }
    }

    /**
     * Starts the next job when a thread is free; asks to stop when there is no job left to run and
     * the node is to stop after its jobs.
     */
    @Override
    public boolean runSubTask() throws GaiaException {
        // With 2 threads and 2 running jobs the scheduler is not asked and the call only sleeps.
        if (running.size() < threadPoolSize) {
            SimpleJob job = scheduler.getNextJob(this);
            if (job != null) {
                start(job);
                // Returns without sleeping so the next call can fill another free thread straight
                // away.
                return true;
            }
            // Reached only when the scheduler gave no job; with jobs still running, the node keeps
            // sleeping until finishJob has emptied the map.
            if (stopAfterJobsDone && running.isEmpty()) {
                setStatus(TaskStatus.STOP_REQUESTED);
                return true;
            }
        }
        // Reached when every thread is taken or no job is ready.
        sleep();
        return true;
    }

    private void start(SimpleJob job) {
        try {
            NodeManagerTask task = GaiaFactory.createObject(job.getTaskType());
            task.setNodeManager(this);
            task.setCurrentJob(job);
            // The entry goes in before execute, so a task that ends quickly and calls finishJob
            // finds it.
            running.put(job.getId(), task);
            pool.execute(task);
        } catch (Exception e) {
            // Any failure, such as an unknown task type or the pool refusing the task, drops the
            // entry and marks the job FAILED in the whiteboard; a failed update is only logged.
            logger.error("Cannot start job " + job.getId() + " of type " + job.getTaskType(), e);
            running.remove(job.getId());
            try {
                job.setStatus(Status.FAILED);
                job.setMessage("Cannot start the job: " + e.getMessage());
                GaiaFactory.getWhiteboard().updateJob(job);
            } catch (GaiaException ge) {
                logger.error("Cannot mark job " + job.getId() + " as failed", ge);
            }
        }
    }

    @Override
    public void finalizeTask() throws GaiaException {
        // Running and queued tasks may finish, but the pool takes no new ones.
        pool.shutdown();
        if (remoteJobControl != null) {
            remoteJobControl.disconnect();
        }
    }

    /**
     * Called by a task when its job is done.
     */
    public void finishJob(SimpleJob job, NodeManagerTask task) {
        // Keyed by job id alone; the task argument is not used.
        running.remove(job.getId());
    }

    /**
     * @return the status of the job, null when it does not run on this node
     */
    public TaskStatus getJobStatus(long jobId) {
        NodeManagerTask task = running.get(jobId);
        return task != null ? task.getStatus() : null;
    }

    public void setJobStatus(long jobId, TaskStatus status) throws Exception {
        NodeManagerTask task = running.get(jobId);
        // A job id that does not run here is ignored.
        if (task != null) {
            task.setStatus(status);
        }
    }

    private void requestJob(long jobId, TaskStatus status) {
        try {
            setJobStatus(jobId, status);
        } catch (Exception e) {
            logger.error("Cannot set job " + jobId + " to " + status, e);
        }
    }

    private void requestAll(TaskStatus nodeStatus, TaskStatus jobStatus) {
        try {
            setStatus(nodeStatus);
        } catch (GaiaException e) {
            logger.error("Cannot set the node to " + nodeStatus, e);
        }
        // The key view of a ConcurrentHashMap tolerates jobs finishing during the loop.
        for (long jobId : running.keySet()) {
            requestJob(jobId, jobStatus);
        }
    }

    @Override
    public NodeManagerConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public List<JobInfo> getJobInfo() {
        List<JobInfo> info = new ArrayList<JobInfo>();
        // Each entry gives a JobInfo built from the task's current job and its thread, memory and
        // CPU figures.
        for (Map.Entry<Long, NodeManagerTask> e : running.entrySet()) {
            NodeManagerTask t = e.getValue();
            info.add(new JobInfo(e.getKey(), t.currentJob.getTaskType(), t.getStatus(), t.getThreadId(),
                    t.getAllocatedMemoryEstimation(), t.getUserCpuTime(), t.getTotalCpuTime()));
        }
        return info;
    }

    @Override
    public String getId() throws RemoteException {
        return id;
    }

    @Override
    public void setId(String id) throws RemoteException {
        this.id = id;
    }

    @Override
    public String getHost() throws RemoteException {
        return SysUtils.getHostname();
    }

    @Override
    public NodeStatistics getNodeStatistics() throws RemoteException {
        Runtime rt = Runtime.getRuntime();
        NodeStatistics stats = new NodeStatistics();
        stats.setNodeId(id);
        stats.setHostName(SysUtils.getHostname());
        // Counts tracked jobs, not pool threads.
        stats.setNumberOfActiveThreads(running.size());
        stats.setMaximumNumberOfThreads(threadPoolSize);
        stats.setAvailableProcessor(rt.availableProcessors());
        stats.setFreeMemory(rt.freeMemory());
        stats.setTotalMemory(rt.totalMemory());
        return stats;
    }

    @Override
    public String showNodeStatus() throws RemoteException {
        return "Node " + id + " on " + SysUtils.getHostname() + ": " + getStatus() + ", jobs " + getJobInfo();
    }

    @Override
    public long[] listJobs() throws RemoteException {
        // The keys are copied first so the array length matches the ids even if jobs finish
        // meanwhile.
        List<Long> ids = new ArrayList<Long>(running.keySet());
        long[] jobs = new long[ids.size()];
        for (int i = 0; i < jobs.length; i++) {
            jobs[i] = ids.get(i);
        }
        return jobs;
    }

    @Override
    public void setStopAfterJobsDone(boolean stopAfterJobsDone) throws RemoteException {
        this.stopAfterJobsDone = stopAfterJobsDone;
    }

    @Override
    public void stopAll() throws RemoteException {
        // Running jobs are not interrupted; the node only stops taking new ones and ends once they
        // are done.
        setStopAfterJobsDone(true);
    }

    @Override
    public void abortAll() throws RemoteException {
        requestAll(TaskStatus.STOP_REQUESTED, TaskStatus.STOP_REQUESTED);
        // Interrupts the pool threads and drops queued tasks after the stop requests are sent.
        pool.shutdownNow();
    }

    @Override
    public void unregisterMBean() throws RemoteException, JMXException {
        GaiaJMX jmx;
        try {
            jmx = GaiaFactory.getInstance(GaiaJMX.class);
        } catch (GaiaException e) {
            throw new JMXException(e);
        }
        // The name matches the one under which the node's MBean is checked in the jmx domain:
        // "Node manager " plus the id.
        jmx.unregisterMBean(PropertyLoader.getProperty("gaia.cu1.tools.jmx.domain"), "Node manager " + id);
    }

    @Override
    public void abortJob(long jobId) throws RemoteException {
        requestJob(jobId, TaskStatus.STOP_REQUESTED);
    }

    @Override
    public void pauseAll() throws RemoteException {
        requestAll(TaskStatus.PAUSE_REQUESTED, TaskStatus.PAUSE_REQUESTED);
    }

    @Override
    public void pauseJob(long jobId) throws RemoteException {
        requestJob(jobId, TaskStatus.PAUSE_REQUESTED);
    }

    @Override
    public void resumeAll() throws RemoteException {
        requestAll(TaskStatus.RESUME_REQUESTED, TaskStatus.RESUME_REQUESTED);
    }

    @Override
    public void resumeJob(long jobId) throws RemoteException {
        requestJob(jobId, TaskStatus.RESUME_REQUESTED);
    }

    @Override
    public void startNode() throws RemoteException {
        // Runs the node on a new thread named by its id.
        new Thread(this, id).start();
    }

    @Override
    public void reportSchedulingStatus(String status) {
        try {
            // The scheduler's report becomes the progress of the node; a failure is only logged as
            // a warning.
            setProgress(status);
        } catch (GaiaException e) {
            logger.warn("Cannot report the scheduling status", e);
        }
    }
}
