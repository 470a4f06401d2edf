package gaia.cu1.tools.dal.gbin.icd;

import com.martiansoftware.jsap.FlaggedOption;
import com.martiansoftware.jsap.JSAP;
import com.martiansoftware.jsap.JSAPResult;
import com.martiansoftware.jsap.Switch;
import com.martiansoftware.jsap.stringparsers.EnumeratedStringParser;
import com.martiansoftware.jsap.stringparsers.FileStringParser;

import gaia.cu1.mdb.cu1.deliveryform.dm.TransferKind;
import gaia.cu1.mdb.cu1.solutionid.dm.Dpc;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.DefaultLoggerConfiguration;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates a DeliveryForm as defined by the ICD. Invoking the utility from the
 * command line shows the available options.
 * <p>
 * The data used to create the file elements is provided from a top level folder. The following folder structure is
 * expected:
 * E.g.
 * 
 * <pre>
 * /data/DpacData/MDB/1.0.1/DaProcessing/cu5/actions/DensityFilterAction
 * </pre>
 * 
 * <pre>
 *   MDB/1.0.1/ (folder)
 * MDB/${mdbVersion}/DaProcessing/cu5/actions/DensityFilterAction.gbin (file)
 * MDB/1.0.1/DaProcessing/cu5/actions/DensityFilterAction.gbin (file)
 * MDB/1.0.1/DaProcessing/cu5/actions/DensityFilterAction.yaml (file)
 * MDB/1.0.1/gaiaMdbVersion.yaml (file)
 * MDB/1.0.1/gaiaMdbVersion.bin (file)    
 * MDB/1.0.1/FlagDefinitions/OdaCalibrationFlags.gbin (file)
 * MDB/1.0.1/FlagDefinitions/OdaCalibrationFlags.yaml (file)
 * OPODATA/opodata_432000_HIPP.gbin (file)
 * OPODATA/opodata_432000_HIPP.bindex (file)
 *  etc
 * </pre>
 * 
 */
public final class DeliveryFormUtility {

    private static final Logger logger = LoggerFactory.getLogger(DeliveryFormUtility.class);

    /**
     * Static utility class that cannot be instantiated.
     */
    private DeliveryFormUtility() {
    }

    /**
     * Creates a new DeliveryForm and reformats/validates it.
     * 
     * @param directory top level directory for all GBIN files.
     * @param deliveryForm file to write the delivery form fo
     * @param dpc ge.Dpc id
     * @param cycleNumber the mdpcycle number
     * @throws GaiaException
     * @throws InterruptedException
     */
    public static void generateValidatedDeliveryForm(File directory, File deliveryForm, Dpc dpc, TransferKind tKind, String cycleNumber) throws GaiaException, InterruptedException {
        generateValidatedDeliveryForm(directory, deliveryForm, dpc, tKind, cycleNumber, 0);
    }

    public static void generateValidatedDeliveryForm(File directory, File deliveryForm, URL deliveryFormSchema, DeliveryFormHeader header, int nThreads) throws GaiaException, InterruptedException {
        // The raw form is written to deliveryForm first, then read back for formatting and
        // validation.
        generateDeliveryForm(directory, deliveryForm, header, nThreads);

        Path tempFile;
        try {
            // The formatted output goes to a separate file because the validator reads
            // deliveryForm while it writes. Writing to the same file would truncate its own input.
            tempFile = Files.createTempFile("tmp-output", ".xml");
        } catch (IOException e) {
            throw new GaiaDataAccessException("Failed to create a temporary delivery form", e);
        }

        // Format and validate XML
        DeliveryFormValidator validator = new DeliveryFormValidator();
        // Throws if the form is invalid. In that case deliveryForm keeps the unformatted output
        // and the temporary file is not deleted.
        validator.validateAndFormatXml(deliveryForm, deliveryFormSchema, tempFile.toFile());
        try {
            // Replaces the unformatted form with the formatted one. If the delete then fails, the
            // form has already been replaced but an exception is still thrown.
            Files.copy(tempFile, deliveryForm.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.delete(tempFile);
        } catch (IOException e) {
            throw new GaiaDataAccessException("An IO error occured while copying/deleting the temporary file " + tempFile, e);
        }

    }

    public static void generateValidatedDeliveryForm(File directory, File deliveryForm, Dpc dpc, TransferKind tKind, String cycleNumber, int nThreads) throws GaiaException,
            InterruptedException {
        // The MDB version is null here, and checkValues rejects null. The header therefore has to
        // be replaced, for example through forMdbVersion, before the generator writes it.
        DeliveryFormHeader header = new DeliveryFormHeader(dpc, tKind, null, cycleNumber);
        generateValidatedDeliveryForm(directory, deliveryForm, DeliveryFormConstants.getLocalSchemaUrl(), header, nThreads);
    }

    /**
     * Creates a new DeliveryForm. Does not validate it, nor reformat it.
     * 
     * @param directory top level directory for all GBIN files.
     * @param deliveryForm file to write the delivery form fo
     * @param dpc ge.Dpc id
     * @param cycleNumber the mdpcycle number
     * @throws GaiaException
     * @throws InterruptedException
     */
    public static void generateDeliveryForm(File directory, File deliveryForm, Dpc dpc, TransferKind tKind, String cycleNumber) throws GaiaException, InterruptedException {
        generateDeliveryForm(directory, deliveryForm, dpc, tKind, cycleNumber, 0);
    }

    /**
     * Creates a new DeliveryForm. Does not validate it, nor reformat it.
     * 
     * @param directory top level directory for all GBIN files.
     * @param deliveryForm file to write the delivery form fo
     * @param dpc ge.Dpc id
     * @param cycleNumber the mdpcycle number
     * @throws GaiaException
     * @throws InterruptedException
     */
    public static void generateDeliveryForm(File directory, File deliveryForm, Dpc dpc, TransferKind tKind, String cycleNumber, int nThreads) throws GaiaException, InterruptedException {
        // Same null MDB version as in the validated variant, so it must be filled in before the
        // header is written.
        DeliveryFormHeader header = new DeliveryFormHeader(dpc, tKind, null, cycleNumber);
        generateDeliveryForm(directory, deliveryForm, header, nThreads);
    }

    public static void generateDeliveryForm(File directory, File deliveryForm, DeliveryFormHeader header, int nThreads) throws GaiaException, InterruptedException {
        // prepare the generator
        DeliveryFormGenerator generator = new DeliveryFormGenerator();
        // Only configures the writer; no header is written here. The header is handed to the
        // appender instead.
        generator.configureWriterForFile(deliveryForm);

        // make the collector and appender
        GbinFileSummaryCollector collector = new GbinFileSummaryCollector(nThreads);

        DictionaryNameConverter nameConverter = GaiaFactory.getInstance(false, DictionaryNameConverter.class);
        GeneratorAppender appender = new GeneratorAppender(header, generator, nameConverter);

        // process all the directories
        try {
            collector.collectDataFromFolder(directory, appender);
        } catch (Exception e) {
            try {
                generator.close();
            } catch (Exception suppressed) {
                e.addSuppressed(suppressed);
            }
            throw e;
        }
        // Closes fileSummaries and delivery, then flushes and closes the file. If collection
        // throws, the file is closed above before the exception is passed on.
        generator.endForm();
    }


    /**
     * Command line invoker for the delivery form utility.
     * 
     * @param args
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        // Logging and properties are set up before any other code logs or reads properties.
        DefaultLoggerConfiguration.configureProperty();
        PropertyLoader.load();
        JSAP jsap = new JSAP();

        FileStringParser gbinDirectoryParser = FileStringParser.getParser();
        // JSAP checks existence and type while parsing, so a bad directory is reported as a parse
        // error.
        gbinDirectoryParser.setMustBeDirectory(true);
        gbinDirectoryParser.setMustExist(true);
        jsap.registerParameter(new FlaggedOption("gbinDirectory", gbinDirectoryParser, JSAP.NO_DEFAULT, true, 'g', "gbinDirectory", "The location of the gbin files, in the ICD directory structure."));

        FileStringParser deliveryFormParser = FileStringParser.getParser();
        deliveryFormParser.setMustBeFile(true);
        // The output file may be missing; it is created when the form is written.
        deliveryFormParser.setMustExist(false);
        jsap.registerParameter(new FlaggedOption("outputFile", deliveryFormParser, JSAP.NO_DEFAULT, true, 'o', "outputFile", "The file to write the delivery form to"));
        
        // Defaults to "0". The help text says 0 means one thread per CPU and 1 means
        // single-threaded.
        jsap.registerParameter(new FlaggedOption("nThreads", JSAP.INTEGER_PARSER, "0", false, 'n', "nThreads",
                "The number of threads to use to write the delivery form.  Use '1' for single threaded operation.  Use '0' for nThreads=numCpus."));

        jsap.registerParameter(new Switch("skipValidate", 's', "skipValidate", "Skip delivery form reformatting and validation"));

        // Must be registered, because parseArguments reads "help" from every result.
        jsap.registerParameter(new Switch("help", 'h', "help", "Show help for command line options."));

        // The second argument false makes matching case-insensitive. The accepted values are the
        // enum constant names joined with ';'.
        EnumeratedStringParser dpcParser = EnumeratedStringParser.getParser(StringUtils.join(Dpc.values(), ';'), false);
        jsap.registerParameter(new FlaggedOption("dpc", dpcParser, JSAP.NO_DEFAULT, true, 'd', "dpc", "The DPC sending the data e.g. DPCE."));

        EnumeratedStringParser kindParser = EnumeratedStringParser.getParser(StringUtils.join(TransferKind.values(), ';'), false);
        jsap.registerParameter(new FlaggedOption("transferKind", kindParser, JSAP.NO_DEFAULT, true, 'k', "transferKind", "The kind of transfer Daily or DRC."));
        jsap.registerParameter(new FlaggedOption("cycleNumber", JSAP.STRING_PARSER, JSAP.NO_DEFAULT, true, 'c', "cycleNumber", "The processing cycle number."));

        JSAPResult result = parseArguments(jsap, args, "Delivery form generator");
        if (result == null) {
            return;
        }

        File gbinDirectory = result.getFile("gbinDirectory");
        File outputFile = result.getFile("outputFile");
        int nThreads = result.getInt("nThreads");

        // The parser accepted any case, but valueOf needs the exact constant name, so the input is
        // upper-cased first.
        Dpc dpc = Dpc.valueOf(result.getString("dpc").toUpperCase());
        String kindStr = result.getString("transferKind").toUpperCase();
        TransferKind kind = null;
        // Matched ignoring case instead of through valueOf. kind stays null only if no constant
        // name matches.
        for (TransferKind tk : TransferKind.values()) {
            if (tk.name().equalsIgnoreCase(kindStr)) {
                kind = tk;
                break;
            }
        }

        String cycleNumber = result.getString("cycleNumber");

        logger.info("Generating delivery form for the files in {} to {}", gbinDirectory, outputFile);

        if (result.getBoolean("skipValidate")) {
            generateDeliveryForm(gbinDirectory, outputFile, dpc, kind, cycleNumber, nThreads);
        } else {
            generateValidatedDeliveryForm(gbinDirectory, outputFile, dpc, kind, cycleNumber, nThreads);
        }

        logger.info("Delivery form generated in {}", outputFile);

    }

    /**
     * Helper method to parse command line options and generate the help message for the user. Can be used to address
     * simple command line parsing needs.
     * 
     * @param parser the command line parser to use
     * @param args command line arguments to parse
     * @param label the title shown at the top of the help message
     * @return the result, or null if help was requested or the arguments could not be parsed
     */
    public static JSAPResult parseArguments(JSAP parser, String[] args, String label) {
        JSAPResult result = parser.parse(args);

        // Help is checked before success, so a help request returns before any parse errors are
        // reported.
        if (result.getBoolean("help")) {
            StringBuilder buf = new StringBuilder(label + "\n");
            String usage = "\nCommand line options:\n\n" + parser.getUsage();
            String help = usage + "\n\n" + parser.getHelp();
            
            buf.append(help);
            buf.append("\n");
            logger.info("\n\n" + buf.toString());
            // Null tells the caller to stop, and main then returns without generating anything.
            return null;
        }
        
        // All parse errors are collected into a single message, one error per line.
        if (!result.success()) {
            StringBuilder buf = new StringBuilder();
            buf.append("Please check the command line arguments:\n\n");
            for (@SuppressWarnings("unchecked")
            Iterator<String> it = result.getErrorMessageIterator(); it.hasNext();) {
                buf.append("\t").append(it.next());
                buf.append("\n");
            }
            buf.append("\n");
            buf.append("\n");
            buf.append("Run with --help for a description of the command line arguments.");
            buf.append("\n");
            
            // Logged at info level, not as an error.
            logger.info("\n\n" + buf.toString());
            return null;
        }

        return result;
    }


}
