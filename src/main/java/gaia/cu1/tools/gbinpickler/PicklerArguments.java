/*
 * Sets up and reads the pickler's command-line options: a help switch (-h or --help) and a gbin
 * file path (-g or --gbinFile). The constructor registers both options with the parser, and parse
 * must run before getGbinFile can return a path. parse ends the JVM with status 0 after printing
 * help, either when help is asked for or when no file is given.
 */
package gaia.cu1.tools.gbinpickler;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.ArgumentParser;
import gaia.cu1.tools.util.ArgumentParserImpl;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Defines the arguments specific to the Pickler command-line invocation.
 */
public class PicklerArguments {

    private static final Logger logger = LoggerFactory.getLogger(PicklerArguments.class);
    private ArgumentParser parser;

    /** Constructor to set up the parser. */
    public PicklerArguments() {
        try {
            parser = new ArgumentParserImpl();
            parser.addSwitch("help", Character.valueOf('h'), "help", "Print this message.");
            parser.addFlaggedOption("gbinFile", ArgumentParser.ArgumentType.STRING, null, Boolean.TRUE,
                    Character.valueOf('g'), "gbinFile", "The path to the gbin file to convert");
        } catch (GaiaException e) {
            // Wrapped in an unchecked exception, so callers of the constructor need no throws
            // clause.
            throw new RuntimeException("Exception configuring parser", e);
        }
    }

    /** Parses the command line. */
    public void parse(String[] args) {
        parser.parse(args);

        // The help check comes first, so -h prints help and exits even when a file is given.
        if (parser.getBoolean("help")) {
            logger.info("\n\n" + parser.getHelpString(GbinPickler.class));
            System.exit(0);
        }
        // A missing file also exits with status 0, not with an error status.
        if (getGbinFile() == null) {
            logger.info("\n\n" + "No Gbin file has been specified.\n\n"
                    + parser.getHelpString(GbinPickler.class));
            System.exit(0);
        }
    }

    /** @return the gbin file specified on the command line */
    public File getGbinFile() {
        String path = parser.getString("gbinFile");
        // Returns null when the option is absent rather than creating a File from null.
        if (path==null) {
            return null;
        }
        return new File(path);
    }

}
