package gaia.cu1.tools.util.solutionid.qualify;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.util.ArgumentParser;
import gaia.cu1.tools.util.ArgumentParserImpl;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Command line properties common to multiple tools.
 *
 */
public class CommandLineProperties {

    private final static Logger logger = LoggerFactory.getLogger(CommandLineProperties.class);

    /** Option ID used with the library. */
    public static final String optionId = "runProperties";

    /**
     * Add an option for the name of the file containing the properties for the
     * given run.
     *
     * @param parser The option parser.
     * @throws GaiaException In parsing the arguments
     */
    public static void addOption(ArgumentParserImpl parser) throws GaiaException {
        // The default is null and the option is optional, so an absent option reaches
        // processRunPropertiesArgument as null.
        parser.addFlaggedOption(optionId, ArgumentParser.ArgumentType.STRING, null, false,
                Character.MIN_VALUE, optionId, "The name of a properties file to load to set any runtime properties.");
    }

    /**
     * Process the 'runProperties' option and load the properties file given
     * on the command line, or run.properties if none was given.
     *
     * @param parser The option parser.
     * @throws GaiaException In loading the argument.
     */
    public static void processRunPropertiesArgument(ArgumentParserImpl parser) throws GaiaException {
        String runProperties = parser.getString(optionId);
        // The value "none" skips loading entirely, including the default run.properties.
        if ("none".equals(runProperties)) {
            logger.info("Not loading any runProperties (value 'none' given)");
            // Nothing to do
            return;
        }

        // With no option given, run.properties is tried, e.g. `-runProperties my.props` loads
        // my.props and nothing else.
        String propertiesFile = runProperties == null ? "run.properties" : runProperties;
        try {
            PropertyLoader.load(propertiesFile, true);
            logger.info("Loaded properties from {}", propertiesFile);
        } catch (GaiaFailure e) {
            // Failing on a file named on the command line is an error, but a missing default file
            // is only logged and the run continues.
            if (runProperties != null) {
                throw new GaiaException("Exception loading properties file '" + runProperties
                        + " as specified on the  command line", e);
            }
            logger.info("No run.properties found");
        }
    }
}
