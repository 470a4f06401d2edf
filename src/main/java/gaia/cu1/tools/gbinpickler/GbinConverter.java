/*
 * Reads every GaiaRoot object from a gbin file and sends it through a PickleStrategy, writing a
 * pickle file and a Python module of support classes next to the input. convert derives both
 * output names from the input file name. It then calls the strategy in a fixed order: beginOutput
 * with the item count, addItem once per object, then endOutput. main parses the command line and
 * always loads JavaPickleStrategy by reflection before calling convert.
 */
package gaia.cu1.tools.gbinpickler;

import gaia.cu1.tools.dal.file.GaiaRootGaiaTable;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Allows a gbin file to be converted to a variety of data formats
 */
public class GbinConverter {
    private static final Logger logger = LoggerFactory.getLogger(GbinConverter.class);

    /**
     * Converts a gbin file to a pickle
     * @param pickleStrategy the strategy to use for converting
     * @param gbinFile the file to convert
     */
    public void convert(PickleStrategy pickleStrategy, File gbinFile) throws GaiaException {

        logger.info("Using strategy " + pickleStrategy);

        String sourceName = gbinFile.getName();
        String outputStem;
        if (sourceName.endsWith(".gbin")) {
            // Strips the five characters of ".gbin". For example, "run.v1.gbin" gives the stem
            // "run.v1", while "run.dat" keeps its whole name.
            outputStem = sourceName.substring(0, sourceName.length() - 5);
        } else {
            outputStem = sourceName;
        }
        // Is null when the input name has no parent directory, and File(null, child) then resolves
        // the output files against the working directory.
        File outputFolder = gbinFile.getParentFile();
        File outputFile = new File(outputFolder, outputStem + "-pickled");
        String pythonModuleName = outputStem + "_classes";
        // Dots would break a Python module name, so "run.v1_classes" becomes "run_v1_classes.py".
        pythonModuleName = pythonModuleName.replace('.', '_').concat(".py");
        File pyClassListFile = new File(outputFolder, pythonModuleName);

        logger.info("Reading gbin '" + gbinFile + "'");
        GaiaRootGaiaTable gaiaTable = new GaiaRootGaiaTable(gbinFile.getAbsolutePath());
        List<GaiaRoot> content = gaiaTable.getContents();
        // Only a non-empty list is read at index 0, which avoids an IndexOutOfBoundsException on
        // an empty file.
        if (content.size() == 0) {
            logger.info("No objects to pickle");
        } else {
            logger.info("Pickling " + content.size() + " object(s) of type "
                    + content.get(0).getClass().getName());
        }
        // The count is passed before any item so the strategy can write it ahead of the objects.
        pickleStrategy.beginOutput(outputFile, pyClassListFile, content.size());
        for (GaiaRoot item : content) {
            pickleStrategy.addItem(item);
        }
        // Must follow the last addItem, because the strategy finishes and closes its output here.
        pickleStrategy.endOutput();

        logger.info("Gbin pickled to '" + outputFile.getAbsolutePath() + "'");
        logger.info("Python support classes written to '" + pyClassListFile.getAbsolutePath() + "'");

    }

    /**
     * @param args
     * Command-line arguments are:
     * -g to specify the gbin file
     * -h to display help
     * The conversion always uses {@link JavaPickleStrategy}
     */
    public static void main(String[] args) throws Exception {

        // Loads the properties before any argument parsing or conversion runs.
        PropertyLoader.load();

        PicklerArguments pArgs = new PicklerArguments();
        pArgs.parse(args);

        File gbinFile = pArgs.getGbinFile();

        // Guards against a missing file, although parse already ends the process when no file is
        // given.
        if (gbinFile == null) {
            throw new PicklerException("Please specify a gbin file to convert.  Use --help flag for syntax.");
        }

        // The class name is built from this class's own package, so the strategy must live in the
        // same package and have a public no-argument constructor for newInstance.
        Class<?> strategyClass = Class.forName(GbinConverter.class.getPackage().getName() + ".JavaPickleStrategy");
        PickleStrategy strategyToUse = (PickleStrategy) strategyClass.newInstance();

        GbinConverter pt = new GbinConverter();
        pt.convert(strategyToUse, gbinFile);
    }

}
