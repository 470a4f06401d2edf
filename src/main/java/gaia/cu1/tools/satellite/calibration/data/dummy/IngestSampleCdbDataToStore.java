/*
 * main parses the -h and -p options, loads the property file named by -p on top of the defaults,
 * and only then runs ingestData. ingestData takes the data file path from the
 * gaia.cu1.tools.satellite.calibration.data.file property. The first record of each concrete class
 * triggers a drop and a create of that class's table. Every record, including that first one, is
 * then added, and a single commit follows once the file is exhausted.
 */
package gaia.cu1.tools.satellite.calibration.data.dummy;

import gaia.cu1.tools.dal.ClassMap;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.ArgumentParser;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ingests the sample CDB data of a gbin file into the JdbcStore, recreating the table of each class found.
 */
public class IngestSampleCdbDataToStore {

    /** Logger ***/
    private static Logger logger = LoggerFactory.getLogger(IngestSampleCdbDataToStore.class);
       
    
    public static void main(String[] args) throws Exception {
        PropertyLoader.load();

        // Sets the fromFile property to false before the -p property file is loaded and before any
        // ingestion.
        System.setProperty("gaia.cu1.tools.satellite.calibration.data.fromFile", "false");
        
        ArgumentParser parser = GaiaFactory.getArgumentParser();
        addOptions(parser);
        parser.parse(args);

        // Help logs the usage text and exits with status 0 before any property file is read.
        if (parser.getBoolean("help")) {
            logger.info(parser.getHelpString(IngestSampleCdbDataToStore.class));
            System.exit(0);
        }
        // Without -p nothing is ingested, yet the closing log line below still runs.
        if (parser.getString("propFile") != null) {
            PropertyLoader.load(parser.getString("propFile"), true);
            IngestSampleCdbDataToStore is = new IngestSampleCdbDataToStore();
            is.ingestData();
        } else {
            logger.info("Please provide property file");
            logger.info(parser.getHelpString(IngestSampleCdbDataToStore.class));

        }
        logger.info("CDB data Ingested");
    }

    /**
     * Add the command line arguments
     *
     * @param parser
     * @throws GaiaException
     */
    private static void addOptions(ArgumentParser parser) throws GaiaException {
        // Comma is used as the separator for option values.
        parser.setSeparator(',');
        parser.addSwitch("help", Character.valueOf('h'), "help", "Print this message");

        parser.addFlaggedOption("propFile", ArgumentParser.ArgumentType.STRING, null, Boolean.valueOf(true), Character.valueOf('p'), "propFile", "File defining the JdbcStore properties");
    }

    
    public void ingestData() throws GaiaException, RuntimeException, ClassNotFoundException {
        // Holds the concrete classes whose table has already been reset. Each table is dropped and
        // recreated only once per run, even when its records are spread through the file.
        Set<Class<? extends GaiaRoot>> doneMap = new HashSet<Class<? extends GaiaRoot>>();
        ClassMap classMap = GaiaFactory.getClassMap();
        File fileFromProp = new File(PropertyLoader.getProperty("gaia.cu1.tools.satellite.calibration.data.file"));

        GbinReader<GaiaRoot> reader = GbinFactory.getGbinReader(fileFromProp);
        while (reader.hasNext()) {
            GaiaRoot gr = reader.next();
            if (!doneMap.contains(gr.getClass())) {
                // The table is chosen by the definition class that ClassMap returns for the
                // record's concrete class.
                Class<?> ifClass = classMap.getDefinition(gr.getClass());
                try {
                    // A GaiaDataAccessException from the drop is logged at debug level and
                    // ignored, so createTableIfMissing still runs.
                    GaiaFactory.getJdbcStore().dropTable(ifClass);
                } catch (GaiaDataAccessException e) {
                    logger.debug(e.getMessage(), e);
                }
                GaiaFactory.getJdbcStore().createTableIfMissing(ifClass);
                doneMap.add(gr.getClass());
            }
            GaiaFactory.getJdbcStore().addObject(gr);
        }
        reader.close();
        // Nothing is committed until the whole file has been read; an exception during the loop
        // skips the commit.
        GaiaFactory.getJdbcStore().commit();
    }
}
