package gaia.cu1.tools.util.exec;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.util.ArgumentParser;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.JMXUtils;
import gaia.cu1.tools.util.Measurement;
import gaia.cu1.tools.util.MeasurementFactory;
import gaia.cu1.tools.util.SysUtils;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The launcher process gets the name of the task to launch from a Java property,
 * or is given the task explicitly.
 * <p>
 * If the launcher has run, then the exit code of the task can be queried.
 * <p>
 * The launcher is an MBean so it can be remotely interrogated using JMX through a standard proxy
 * (JConsole or equivalent). 
 * 
 */
public class Launcher implements LauncherMBean {

    /**
     * Static, so the MBeans are registered only once per JVM. The flag is set only after
     * registration succeeds, so a failed attempt is retried by the next Launcher.
     */
    private static boolean isJmxInitialised = false;

    private final static Logger logger = LoggerFactory.getLogger(Launcher.class);

    /**
     * One measurement factory is shared by every Launcher in the JVM, and its timers and counters
     * are logged after each task.
     */
    protected final static MeasurementFactory fac = new MeasurementFactory();
    
    protected String taskName; // task name 
    private String taskNameProperty; // actual property from which the task came from. It is null if the task was given explicitly

    protected String[] arguments;
    protected GaiaTask whatWasLaunched = null;
    private ExitCode taskStatus; 
    
    /**
     * Launches a GaiaTask object directly
     * 
     * @param task
     * @throws Throwable
     */
    public Launcher(GaiaTask task) throws Throwable{
    	// With null arguments, option parsing is skipped and getArguments returns an empty array.
    	this(task, null);
    }
    
    /**
     * Launches a GaiaTask object directly 
     * @param task
     * @param args 
     * @throws Throwable
     */
    public Launcher(GaiaTask task, String[] args) throws Throwable {
    	// configure runs first so that extra property files are loaded and the MBeans are
    	// registered before the task starts.
    	configure();
    	
    	this.taskName = task.getClass().getCanonicalName();
    	whatWasLaunched = task;
    	
        // The arguments are copied, so later changes to the caller's array do not alter what
        // getArguments reports.
        if(args!=null){
            arguments = new String[args.length];
            System.arraycopy(args, 0, arguments, 0, args.length);
        }
        else{
            arguments = new String[0];
        }

        // The task runs synchronously inside the constructor. Option-parsing exceptions reach the
        // caller, while a failing run is recorded as EXEC_FAILED.
        runTask(task, args);

    }

    /**
     * Launches a GaiaTask based on some properties
     * 
     * @throws GaiaException
     */
    public Launcher() throws GaiaException {
        // An empty array, not null, so the task's options are still configured and parsed.
        this(new String[0]);
    }

    /**
     * Launches a GaiaTask based on some properties
     * 
     * @param args 
     * @throws GaiaException
     */
    public Launcher(String[] args) throws GaiaException {
        configure();

        // The host-specific key "TaskName.<hostname>-<hostid>" wins over the generic "TaskName".
        // With neither set, construction throws GaiaException.
        String myname = SysUtils.getHostname() + "-" + SysUtils.getHostId();
        
        // first look for a specific property for my name, if this fails look for a generic one 
        taskNameProperty = "TaskName." + myname;
        String name = PropertyLoader.getProperty(taskNameProperty);
        if(name == null) {
            taskNameProperty = "TaskName";
            name = PropertyLoader.getProperty(taskNameProperty);
            if(name==null) 
                throw new GaiaException("No launch property defined"); //no property there, exit
        }
        taskName = name; // name has a value

        if(args!=null){
            arguments = new String[args.length];
            System.arraycopy(args, 0, arguments, 0, args.length);
        }
        else{
            arguments = new String[0];
        }

        Class<?> taskClass = null;
        try {

            // asSubclass throws ClassCastException for a non-GaiaTask class. Either failure leaves
            // NOT_GAIATASK and returns without running anything.
            taskClass = Class.forName(taskName);
            taskClass.asSubclass(GaiaTask.class); // ensure it's a GaiaTask
        } catch (Exception e) {
            logger.error("Class " + taskName + " was not found or does not implement GaiaTask. "
                         + "Exception was: ", e);
            // set the exit status to NOT_GAIATASK
            taskStatus = ExitCode.NOT_GAIATASK;
            return;
        }
        GaiaTask r;
        try {
            // this may fail because construction fails or because a GaiaTask cannot be constructed
            // with an empty constructor, better catch everything
            r = (GaiaTask) taskClass.newInstance();
            whatWasLaunched = r;
            runTask(r, args);

            logger.debug(taskName + " completed");
        } catch (Throwable t) {
            logger.error("Unable to create an instance of " + taskName + " Exception was: ", t);
            taskStatus = ExitCode.NOT_GAIATASK;
        }
    }

    public static void main(String[] args) throws Exception {
        Launcher l;
        logger.debug("About to run Launcher");
        int exitCode = ExitCode.NOT_STARTED.getCode();
        try{       
            l = new Launcher(args);
            exitCode=l.getTaskStatus().getCode(); 
        }catch (Throwable t) {
            logger.error("Launcher failed, exception was:", t);
            // A constructor that throws, e.g. with no TaskName property, exits with VM_ERROR (-4).
            exitCode=ExitCode.VM_ERROR.getCode();
        }
        // The exit status is the task's ExitCode, e.g. 0 on success and -6 when run threw.
        System.exit(exitCode);
    }
    
    /**
     * Get the quasi-generic task launched inside the launcher
     * @return a GaiaTask
     */
    public GaiaTask getTask(){
    	return whatWasLaunched;
    }
    
    public ExitCode getTaskStatus(){
    	return taskStatus;
    }

//  MBEAN METHODS IMPLEMENTED BY THE LAUNCHER 
    
    @Override
    public String getTaskName() throws RemoteException {
        return taskName;
    }

    @Override
    public String[] getArguments() throws RemoteException {
        return arguments;
    }

    @Override
    public void shutdown() throws RemoteException {
        logger.debug("Shutdown started");
        // Ends the whole JVM at once with ABORTED (-2). The running task gets no chance to call
        // finalizeTask.
        System.exit(ExitCode.ABORTED.getCode());
    }
    
    
    
    /**
     * Configure all that is necessary to run things.
     * This is separated from the object because we need to configure before
     * initialising the last object.
     */
    private void configure() throws GaiaConfigurationException{

        // Reset on every configure, so the status reads NOT_STARTED until runTask begins.
        taskStatus=ExitCode.NOT_STARTED;

        // add property files for the task. Eg., if we want to launch VOTransportDataSink
        // we need to load the properties that are made for VO
        String[] propertyFiles = null;
        try {
            propertyFiles = PropertyLoader.getArray("TaskPropFiles");
        } catch (Exception e) {
            logger.warn("TaskPropFiles not set.");
        }
        // TaskPropFiles is optional, and without it only a warning is logged. The listed files are
        // loaded before the general property reload.
        if (propertyFiles != null) {
            for (int i = 0; i < propertyFiles.length; i++) {
                PropertyLoader.load(propertyFiles[i]);
            }
        }

        // reload properties
        PropertyLoader.load();

        try {
            if (!isJmxInitialised) {
                JMXUtils.registerMBean(fac);
                JMXUtils.registerMBean(this);
            }
            isJmxInitialised = true;
        } catch (Exception ex) {
            logger.warn("Could not register measurement factories: " + ex);
        }
        

    }
    
    private void runTask(GaiaTask gt, String[] args) throws Exception {
        
        if(taskNameProperty!=null) logger.debug("Starting class " + taskName+ " from property " + taskNameProperty);
        else logger.debug("Starting class " + taskName);
        if (args != null) {
            ArgumentParser parser = GaiaFactory.getArgumentParser();
            gt.configureOptions(parser);
            parser.parse(args);
            gt.processOptions(parser);
        }
        taskStatus = ExitCode.RUNNING;
        long l = System.currentTimeMillis();
        try {
            gt.run();
            taskStatus = ExitCode.EXEC_OK;
        } catch (Throwable t) {
            logger.error("Task failed, exception was:", t);
            taskStatus = ExitCode.EXEC_FAILED;
        }
        long ll = System.currentTimeMillis();
        // Milliseconds are scaled to nanoseconds and then to hours. For example, 5,430,000 ms
        // gives 1.508333 h, which is logged as 1h30m30.0s, give or take rounding.
        double d = new NanoSecs((ll - l) * 1000000).asHours();
        int hours = (int) d;
        int minutes = (int) ((d - hours) * 60.0);
        double seconds = ((d - hours) - minutes / 60.0) * 3600.0;
        logger.debug("Task completed in " + hours + "h" + minutes + "m" + seconds + "s");
        
        Map<String,Measurement> measurements = fac.getMeasurements();
        logger.debug("Timers and counters:");
        for (Iterator<Map.Entry<String,Measurement>> i = measurements.entrySet().iterator(); i.hasNext();) {
            Map.Entry<String, Measurement> e = i.next();
            logger.debug(e.getKey() + ": " + e.getValue());
        }
        
    }
}
