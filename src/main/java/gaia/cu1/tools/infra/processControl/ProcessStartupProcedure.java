package gaia.cu1.tools.infra.processControl;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.jms.util.JmsUtil;
import gaia.cu1.tools.infra.processControl.configuration.ConfigurationLoader;
import gaia.cu1.tools.infra.processControl.configuration.ProcessConfiguration;
import gaia.cu1.tools.util.DpacCommonEnvironment;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Process launcher for GAIA/DPAC.
 */
public class ProcessStartupProcedure {
     
    public static final String LOG4J_CONFIG_PROPERTY = "LOG4J_CONFIG_LOCATION";

    /**
     * Left null until getLogger(). In launch() the first request comes after configureLogging(),
     * unless setting the broker fails first.
     */
    private Logger logger = null;
    
    protected ProcessStartupContext context = null;
    
    /**
     * C-tor.
     * Initializes the DpacCommonEnvironment.
     */
    public ProcessStartupProcedure(){
        // Initializations
        DpacCommonEnvironment.setup();
    }

    /**
     * Sets up the process runtime environment and starts the user class, which may be
     * either a class with a main() method or a Runnable.
     * 
     * The expected arguments are:
     * 
     * 1. Name of the pipeline
     * 2. Name of the system this process belongs to
     * 3. Name of this individual process within its system
     * 4. URL of the JMS message broker
     * 5. Java qualified class name to start. Either a class with a main() or a subclass of Runnable
     * 6. Additional arguments to be passed to the main() method
     * 
     * @param args The program arguments
     */    
    public void launch(String[] args){
        // Static variables initializations
        try {
            // Invalid arguments only print the usage text and return; nothing else is set up.
            ProcessStartupContext.setup(args);
            this.context = ProcessStartupContext.instance();
        } catch (GaiaException e) {
            printUsage();
            return;
        }

        try {
            // Order of steps: broker, logging hook, configuration, control plugin, then the user
            // class. setupInfrastructure() receives the configuration loaded just before it.
            JmsUtil.setDefaultJmsBroker(this.context.getBrokerUrl());
            
            configureLogging();    
            
            // Pipeline configuration retrieval
            ProcessConfiguration config = installPipelineConfiguration();
                        
            // Install the supporting infrastructure (monitors, etc.)
            setupInfrastructure(config);
            
            // Get an invoke user's main method
            launchMainClass();
        } catch (Exception e) {
            // Any failure is logged here and not rethrown, including one raised by the user's
            // code; the finish message below is logged in every case.
            getLogger().error("Error launching class " + this.context.getMainClassName(), e);
        }
        getLogger().info("DPL ProcessLauncher finished");
    }

    /**
     * Sets a system variable to a given value ONLY if it has NOT yet been set.
     * 
     * @param name Name of the variable
     * @param value Default value for the variable if not already set
     */
    protected static void setDefaultIfNull(String name, String value) {
        // Blank values such as "  " count as unset and are overwritten.
        String property = System.getProperty(name);
        if (property == null || property.trim().equals("")) {
            System.setProperty(name, value);
        }
    }

    /**
     * Hook for logging configuration. Does nothing by default.
     */
    protected void configureLogging() {
    }
    
    protected ProcessConfiguration installPipelineConfiguration() throws GaiaException {
        ConfigurationLoader loader = new ConfigurationLoader();
        ProcessConfiguration config = loader.loadAndInstall(this.context);
        return config;
    }
    
    /**
     * Configure the PropertyLoader.
     */
    protected void installPropertiesConfiguration() {

        //get the TaskPropFiles from propertied object
        //and load the named property file
        String[] propFiles = null;
        try {
            // A missing TaskPropFiles entry only logs a warning; the default properties are still
            // loaded below.
            propFiles = PropertyLoader.getArray("TaskPropFiles");
        } catch (Exception e) {
            getLogger().warn("TaskPropFiles not set.");
        }

        if (propFiles != null) {
            for (String element : propFiles) {
                // The task files are loaded in array order, before the final no-argument load.
                PropertyLoader.load(element);
            }
        }
        //must explicitly call PropertyLoader.load()
        PropertyLoader.load();
    }
    
    /**
     * Installs the supporting infrastructure
     * 
     * @param config The pipeline configuration
     * @throws GaiaException
     */
    protected void setupInfrastructure(ProcessConfiguration config) throws GaiaException {
        // Create the plug-in
        DummyControlPlugin plugin = new DummyControlPlugin(this.context.getPipelineName(), this.context.getProcessName());
        // Store the configuration
        plugin.setConfiguration(config);
        // Finally set the plugin
        ProcessAccessPoint.getInstance().setControlPlugin(plugin);
    }
    
    /**
     * The call to the Main Class must be generic as we CANNOT distinguish at compile time whether the 
     * user class is an implementor of Runnable or it has a main().
     * The user class is run in the current thread if it is detected as Runnable,
     * or its main() is simply invoked if such a method is found.
     * We test first for the main method, then for Runnable (i.e. a Runnable that also has a main() is started through main())
     * 
     * @throws GaiaException
     */
    @SuppressWarnings("unchecked")
    protected void launchMainClass() throws GaiaException {
        // Exceptions thrown inside main() or run() arrive wrapped in InvocationTargetException,
        // and they end up as the cause of the GaiaException below.
        try {
            Method mainMethod = null;
            Class mainClass = Class.forName(this.context.getMainClassName());
            // Try to get the main method of the process
            try {
                // getMethod() finds only a public main(String[]), including an inherited one.
                mainMethod = mainClass.getMethod("main", new Class[] {String[].class});
            } catch (NoSuchMethodException e) {
                // The class does not have a main method (it may still be Runnable)
            }
            
            // Depending on the main, we either used the Runnable or the main 
            if (mainMethod != null) {
                // Use their main
                getLogger().info("Main() method found in " + this.context.getMainClassName() + ", starting as Main class");
                // mainMethod is static so null will do.
                mainMethod.invoke((Object)null, (Object)this.context.getArguments());
            } else if (Runnable.class.isAssignableFrom(mainClass)) {
                // Only this path loads the task properties; a class started through main() gets no
                // such load. The class needs a public no-argument constructor, and the program
                // arguments are not used.
                getLogger().info("Class " + this.context.getMainClassName() + " detected as Runnable, starting in current Thread");

                // Loading of properties
                installPropertiesConfiguration();

                // Get the instance of the Runnable. It is expected to have a no-args constructor
                Runnable instance = (Runnable)mainClass.getConstructor().newInstance();
                
                // Invoke its run() method in the current thread
                Method runMethod = mainClass.getMethod("run");
                // run() executes in the launching thread, so launch() returns only after it ends.
                runMethod.invoke((Object)instance);
            } else {
                // Logged, not thrown, so launch() ends normally for such a class.
                getLogger().error("Error: " + this.context.getMainClassName() + " does not have a main() method nor is Runnable");
            }
        } catch (Exception e) {
            throw new GaiaException("Exception starting up class " + this.context.getMainClassName(), e);
        }

    }
    
    /**
     * Prints the usage string to the err stream.
     */
    protected void printUsage() {
        System.err.println("");
        System.err.println("Invalid input arguments. Expected:");
        System.err.println("  <pipeline_name> <system_name> <process_name> <broker_url> <main_class> [<arguments>]*");
        System.err.println("");
        System.err.println("Where:");
        System.err.println("  <pipeline_name>: name of the pipeline used to define some JMS channels");
        System.err.println("  <system_name>:   ID of the system this process belongs to (used to retrieve configuration)");
        System.err.println("  <process_name>:  ID of this individual process (used to retrieve configuration)");
        System.err.println("  <broker_url>:    URL of the JMS message broker");
        System.err.println("  <main_class>:    Qualified name of the class to start.");
        System.err.println("                   Either a class with a main() or a subclass of Runnable");
        System.err.println("  <arguments>:     Zero, one or more arguments separated by whitespaces.");
        System.err.println("                   Will be passed as arguments to the main() method");
        System.err.println("                   Unused if <main_class> doesn't have a main()");
        System.err.println("");
    }
    
    /**
     * @return Class logger. Created on demand, independent of the logging status
     */
    public Logger getLogger() {
        // Uses the runtime class, so a subclass logs under its own name.
        if (this.logger == null) {
            this.logger = LoggerFactory.getLogger(this.getClass());
        }
        return this.logger;
    }
    
}
