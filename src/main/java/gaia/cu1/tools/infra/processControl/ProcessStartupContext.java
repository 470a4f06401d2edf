package gaia.cu1.tools.infra.processControl;

import gaia.cu1.tools.exception.GaiaException;

import java.util.Arrays;

/**
 * Contains the parameters necessary and sufficient at startup time for the ProcessLauncher.
 */
public class ProcessStartupContext {
    
    /**
     * Set by setup(); instance() throws until setup() has succeeded.
     */
    private static ProcessStartupContext instance = null;

    /** The pipeline name. This attribute is mandatory */
    private String pipelineName = null;
    
    /** The system name, i.e. Id of the system this process belongs to. This attribute is mandatory */
    private String systemName = null;

    /** The process name, i.e. Id of this (individual) process within its system. This attribute is mandatory */
    private String processName = null;
    
    /** The URL of the JMS broker. This attribute is mandatory */
    private String brokerUrl = null;
    
    /** The full qualified class name of the class to start */
    private String mainClassName = null;
    
    /** Arguments to be passed to the main() method of the class to start */
    private String[] arguments = null;

    /**
     * C-tor. Initialised from the main() arguments of the ProcessLauncher
     * 
     * @param args The same args that were passed to the ProcessLauncher
     * @throws GaiaException Exception if the arguments are incorrect.
     */
    private ProcessStartupContext(String[] args) throws GaiaException {
        // The first five arguments are fixed and required; anything after the fifth is passed on
        // to the user class.
        if ((args == null) || (args.length < 5)) {
            throw new GaiaException("Incorrect number of arguments");
        } else {
            this.pipelineName = args[0];
            this.systemName = args[1];
            this.processName = args[2];
            this.brokerUrl = args[3];
            this.mainClassName = args[4];
            // With from == length the result is an empty array, so arguments is never null. E.g. 7
            // args give a 2-element array holding args[5] and args[6].
            this.arguments = Arrays.copyOfRange(args, 5, args.length);
        }
    }
    
    /**
     * @return The singleton instance
     */
    public static ProcessStartupContext instance() {
        if (instance == null) {
            // Throws instead of returning null, so a caller that skipped setup() fails at its
            // first access.
            throw new RuntimeException("Error: ProcessStartupContext has not been properly initializated with setup()");
        }
        return instance;
    }
    
    /**
     * Setup of the singleton instance.
     * 
     * @param args The same args that were passed to the ProcessLauncher
     * @throws GaiaException Exception if the arguments are incorrect.
     */
    public static void setup(String[] args) throws GaiaException {
        // Each call replaces the previous instance. If the constructor rejects the arguments, the
        // assignment does not happen and any earlier instance stays.
        instance = new ProcessStartupContext(args);
    }

    /**
     * @return The pipeline name
     */
    public String getPipelineName() {
        return this.pipelineName;
    }

    /**
     * @return The process name within its system
     */
    public String getProcessName() {
        return this.processName;
    }

    /**
     * @return The URL of the JMS broker
     */
    public String getBrokerUrl() {
        return this.brokerUrl;
    }

    /**
     * @return The full qualified class name of the class to start
     */
    public String getMainClassName() {
        return this.mainClassName;
    }

    /**
     * @return The system name
     */
    public String getSystemName() {
        return systemName;
    }

    /**
     * @return The arguments to be passed to the main() method of the class to start
     */
    public String[] getArguments() {
        // Returns the internal array, so changes made by the caller are seen by later readers.
        return arguments;
    }

}
