package gaia.cu1.tools.util;

import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.file.GaiaRootGaiaTable;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.PhysicalTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Converts DM objects whose knot times are GaiaTime arrays into objects of a
 * new DM whose knot times are long arrays (elapsed nanoseconds).
 * Objects are read from and written to gbin files, or, with fromDb set,
 * read from and persisted to the database.
 *
 * It accepts the following Arguments:
 * <UL>
 * <LI> -h            help
 * <LI> -d            fromDb ; default is false
 * <LI> -o oldDmPath  path to directory containing jar for old DM ; default is dm5.2
 * <LI> -n newDmPath  path to directory containing jar for new DM ; default is dm6.0
 * <LI> -f oldDmFile  path to gbin file containing old DM objects; used if fromDb is false
 * <LI> -g newDmFile  path to gbin file where to save new DM objects; used if fromDb is false
 * <LI> -s fromSolId  solId from which to read DM objects ; used if fromDb is true; default is 0
 * <LI> -t toSolId    solId to which to save new DM Objects ; used if fromDb is true; default is -1
 * <LI> -c dmClass    name of the interface class of DM Object to convert
 * </UL>
 * 
 *
 */
public class AttitudeGtToLongConverter {

    private static Logger logger = LoggerFactory.getLogger(AttitudeGtToLongConverter.class); 
    
    /**
     * Main method
     * 
     * @param args
     *            command line arguments
     */
    public static void main(String[] args) {
        // Every failure, including reflection and IO errors, is logged here and the process then
        // exits with a failure status.
        try {
            // load properties
            PropertyLoader.load();
            PropertyLoader.load("gaiatest.properties");

            // parse command line arguments
            ArgumentParserImpl argParser = new ArgumentParserImpl();
            addOptions(argParser);
            argParser.parse(args);

            // continue if "-h" is not set
            if (!argParser.getBoolean("help")) {
                // if fromDb option is set read the GT from database
                if (argParser.getBoolean("fromDb") == true) {
                    // Both properties are set before convert runs, so the JDBC store and the
                    // compression setting are in place before the first database access.
                    PropertyLoader.setProperty("gaia.cu1.tools.dal.Store",
                            "gaia.cu1.tools.dal.jdbc.JdbcStore");
                    PropertyLoader
                            .setProperty("gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData.compressData",
                                    "true");
                    logger.debug("gaia.cu1.mdb.cu1.basictypes.dm."
                                    +"BSplineFittedAttitudeData.compressData "
                                    + PropertyLoader
                                            .getProperty("gaia.cu1.mdb.cu1."
                                                    + "basictypes.dm."
                                                    + "BSplineFittedAttitudeData."
                                                    + "compressData"));
                    // read from database and write back to database
                    AttitudeGtToLongConverter conv = new AttitudeGtToLongConverter();
                    // Without -s and -t this reads solution id 0 and writes the converted objects
                    // under solution id -1.
                    conv.convert(argParser.getString("oldDmPath"),
                            argParser.getString("newDmPath"),
                            argParser.getLong("fromSolId"),
                            argParser.getLong("toSolId"),
                            argParser.getString("dmClassName"));
                } else { // if fromDb option is not set, read and write gbin only
                    AttitudeGtToLongConverter conv = new AttitudeGtToLongConverter();
                    conv.convert(argParser.getString("oldDmPath"),
                            argParser.getString("newDmPath"),
                            argParser.getString("oldDmFile"),
                            argParser.getString("newDmFile"),
                            argParser.getString("dmClassName"));
                }

            } else {
                // if "-h" is set then print the help
                logger.debug(argParser
                        .getHelpString(AttitudeGtToLongConverter.class));
                // The help text goes to the debug log, so it only appears when debug logging is
                // enabled for this class.
                System.exit(0);
            }

        } catch (Throwable t) {
            logger.error(t.getMessage(), t);
            System.exit(1);
        }
    }

    /**
     * Adds all the options for this tool.
     * 
     * @param parser
     *            parses the command line arguments
     * @throws GaiaException
     *             if an error occurs
     */
    private static void addOptions(ArgumentParserImpl parser)
            throws GaiaException {

        parser.addSwitch("help", Character.valueOf('h'), "help",
                "Print this message.");

        parser.addFlaggedOption("oldDmPath", ArgumentParser.ArgumentType.STRING,
                "dm5.2", Boolean.valueOf(false), Character.valueOf('o'),
                "oldDmPath", "Path to directory containing old data model jar files");

        parser.addFlaggedOption("newDmPath", ArgumentParser.ArgumentType.STRING,
                "dm6.0", Boolean.valueOf(false), Character.valueOf('n'),
                "newDmPath", "Path to directory containing new data model jar files");

        // The input and output files have the same default path, so unless -g is given the output
        // is written over the input file.
        parser.addFlaggedOption("oldDmFile", ArgumentParser.ArgumentType.STRING,
                "data/test/mdbcu1attitude_0.gbin", Boolean.valueOf(false),
                Character.valueOf('f'),
                "oldDmFile", "Path to gbin file containing old data model entries");

        parser.addFlaggedOption("newDmFile", ArgumentParser.ArgumentType.STRING,
                "data/test/mdbcu1attitude_0.gbin", Boolean.valueOf(false),
                Character.valueOf('g'),
                "newDmFile", "Path to gbin file containing new data model entries");

        parser.addFlaggedOption("fromDb", ArgumentParser.ArgumentType.BOOL,
                "false", Boolean.valueOf(false), Character.valueOf('d'),
                "fromDb", "Conver attitude on the database");

        parser.addFlaggedOption("fromSolId", ArgumentParser.ArgumentType.LONG,
                "0", Boolean.valueOf(false),
                Character.valueOf('s'), "fromSolId",
                "solutionId to read old attitude");

        parser.addFlaggedOption("toSolId", ArgumentParser.ArgumentType.LONG,
                "-1", Boolean.valueOf(false),
                Character.valueOf('t'), "toSolId",
                "solutionId to write converted attitude");

        // This must be the interface class in a ".dm." package; convert derives the implementation
        // class name from it.
        parser.addFlaggedOption("dmClassName", ArgumentParser.ArgumentType.STRING,
                "gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData", Boolean.valueOf(false),
                Character.valueOf('c'), "dmClassName",
                "Name of the interface class whose data is to be converted");
    }

    /**
     * Converts Java objects from offline gaiaroot to a new Java GaiaRoot
     * Object and store them in a new offline gaiaroot file
     * 
     * @param inDmPath
     *            String, path to the DM jar used for input objects
     * @param outDmPath
     *            String, path to the DM jar used for output objects
     * @param inFile
     *            input offline gaiaroot file
     * @param outFile
     *            output offline gaiaroot file
     * @param className
     *            Class name of the DM Interface whose data is to be converted
     * @throws Exception
     */
    private void convert(String inDmPath, String outDmPath, String inFile, String outFile,
            String className) throws Exception {
        int count = 0;
        // new DM class
        String implClass = className.replaceAll(".dm.", ".dmimpl.");
        // With the default, gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData becomes
        // gaia.cu1.mdb.cu1.basictypes.dmimpl.BSplineFittedAttitudeDataImpl.
        implClass += "Impl";
        // load the class from outDmPath
        Class<?> outClass = loadClass(outDmPath, implClass);
        // outClass comes from a loader of its own whose parent is the system class loader; the old
        // jars below go to the thread's context class loader, which that loader never asks.
        URL inMdbUrl = new File(inDmPath + File.separator + "GaiaMdbDm.jar")
                .toURI().toURL();
        URL dpcUrl   = new File(inDmPath + File.separator + "GaiaDpcDm.jar")
                .toURI().toURL();
        // Done before Class.forName(className) below, so the old interface can be resolved.
        addURLsToClassPath(new URL[] { inMdbUrl, dpcUrl });             
        
        // outGt holds all converted rows in memory until writeToFile, so nothing is written if any
        // row fails.
        GaiaRootGaiaTable gt    = new GaiaRootGaiaTable();
        // the gbin reader resolves the old DM classes with the loader of the old jars
        GbinReader<GaiaRoot> reader = GbinFactory.getGbinReader(new File(inFile));
        reader.setResolveClassLoader(Thread.currentThread().getContextClassLoader());
        reader.readAllToList(gt.getContents());
        reader.close();
        GaiaRootGaiaTable outGt = new GaiaRootGaiaTable();
        ObjectFactory<GaiaRoot> fact = new ObjectFactory<GaiaRoot>(
                Class.forName(className, true, Thread.currentThread().getContextClassLoader()));

        while (gt.next()) {
            GaiaRoot inObj = fact.getObject(gt);
            // create Object instance using DM from outDmPath
            GaiaRoot outObj = (GaiaRoot) outClass.newInstance();
            // populate new attributes using compatible attributes from old object
            ObjectFactory.convert(outObj, inObj);
            // Special treatment to convert from GT knots to Time knots
            // Method getKnotTimes is reflexively called from old jar
            Method m = inObj.getClass().getMethod("getKnotTimes");
            // The result must be a GaiaTime[] or the casts below throw ClassCastException. A null
            // array throws NullPointerException, and an empty one gives an empty long[].
            Object knotsGt = m.invoke(inObj);
            // Create long[] from GaiaTime[]
            long[] knotTimes = new long[((GaiaTime[]) knotsGt).length];
            for (int i = 0; i < knotTimes.length; ++i)
                knotTimes[i] = ((GaiaTime[]) knotsGt)[i].getElapsedNanoSecs();
            // set converted GT knots to Long knots in new DM object
            // use new DM jar
            m = outObj.getClass().getMethod("setKnotTimes", knotTimes.getClass());
            // Wrapping in Object[] passes the long[] as the single argument rather than spreading
            // it.
            m.invoke(outObj, new Object[] { knotTimes });
            // set ref epoch (t0) to 0, in new DM object
            m = outObj.getClass().getMethod("setRefEpoch", PhysicalTime.class); // dmimpl class
            // The setter is looked up with PhysicalTime, so the GaiaTime built here must be a
            // PhysicalTime for invoke to accept it.
            m.invoke(outObj, TimeFactory.newGaiaTimeFromNsTcb(0));
            outGt.addRow(outObj);
            // report
            if (++count % 1000 == 0) {
                logger.debug("Processed " + count + " Objects");
            }
        }
        // write the gaiaroot with converted objects on the specified file
        outGt.writeToFile(outFile);
        logger.debug("Written " + count + " Objects to " + outFile);
    }

    /**
     * Converts Java objects from database to a new Java GaiaRoot Object and
     * store them in the database
     * 
     * @param inDmPath
     *            String, path to the DM jar used for input objects
     * @param outDmPath
     *            String, path to the DM jar used for output objects
     * @param fromSolutionId long
     * @param toSolutionId long
     * @param className
     *            Class name of the DM Interface whose data is to be converted
     * @throws Exception
     */
    private void convert(String inDmPath, String outDmPath, long fromSolutionId, long toSolutionId,
            String className) throws Exception {
        // new DM class
        String implClass = className.replaceAll(".dm.", ".dmimpl.");
        implClass += "Impl";
        // Loaded before addURLsToClassPath for the same parent-first reason as in the gbin
        // overload.
        Class<?> outClass = loadClass(outDmPath, implClass);

        URL inMdbUrl = new File(inDmPath + File.separator + "GaiaMdbDm.jar")
                .toURI().toURL();
        URL dpcUrl   = new File(inDmPath + File.separator + "GaiaDpcDm.jar")
                .toURI().toURL();
        addURLsToClassPath(new URL[] { inMdbUrl, dpcUrl });
        
        /*********************** reading from database    **********************/
        GaiaTable gt = GaiaFactory.getJdbcStore().getRange(Class.forName(className, true,
                                Thread.currentThread().getContextClassLoader()),
                                Long.valueOf(Long.MIN_VALUE), Long.valueOf(Long.MAX_VALUE), Long.valueOf(fromSolutionId));
        /**********************************************************************/
        
        int count = 0;
        // gt spans the whole key range from Long.MIN_VALUE to Long.MAX_VALUE, but only for
        // fromSolutionId.
        while(gt.next()) {
            // A new loader over inDmPath is built for every row; its parent, the system loader,
            // does not see the old jars, so this resolves to the old implementation.
            GaiaRoot inObj = (GaiaRoot) loadClass(inDmPath, implClass).newInstance();
            GaiaRootPersistanceManager.populate(inObj, gt);
            logger.debug("Populated ");
            // create Object instance using DM from outDmPath
            GaiaRoot outObj = (GaiaRoot) outClass.newInstance();
            // populate new attributes using compatible attributes from old object
            ObjectFactory.convert(outObj, inObj);
            // Special treatment to convert from GT knots to Time knots
            // Method getKnotTimes is reflexively called from old jar
            Method m = inObj.getClass().getMethod("getKnotTimes");
            Object knotsGt = m.invoke(inObj);
            // Create long[] from GaiaTime[]
            long[] knotTimes = new long[((GaiaTime[]) knotsGt).length];
            for (int i = 0; i < knotTimes.length; ++i)
                knotTimes[i] = ((GaiaTime[]) knotsGt)[i].getElapsedNanoSecs();
            // set converted GT knots to Long knots in new DM object
            // use new DM jar
            m = outObj.getClass().getMethod("setKnotTimes", knotTimes.getClass());
            m.invoke(outObj, new Object[] { knotTimes });
            // set solutionID
            m = outObj.getClass().getMethod("setSolutionId", long.class);
            // invoke boxes toSolutionId to Long and unboxes it for the primitive long setter.
            m.invoke(outObj, toSolutionId);
            // set ref epoch (t0) to 0, in new DM object
            m = outObj.getClass().getMethod("setRefEpoch", PhysicalTime.class); // dmimpl class
            m.invoke(outObj, TimeFactory.newGaiaTimeFromNsTcb(0));
            logger.debug("Converted ");
            // Rows are persisted one at a time, so a failure part way leaves earlier rows already
            // persisted.
            outObj.persist();
            logger.debug("Persisted ");
            // report
            if (++count % 1000 == 0) {
                logger.debug("Processed " + count + " Objects");
            }
        }
    }

    /**
     * Loads the desired class by its name located in the given directory.
     * 
     * @param jarDir
     *            directory of the JAR library.
     * @param classname
     *            class name.
     * @return the desired class.
     * @throws Exception
     *             if unable to load the class.
     */
    private Class<?> loadClass(String jarDir, String classname) throws Exception {
        URLClassLoader cl = null;
        URL mdbUrl = new File(jarDir + File.separator + "GaiaMdbDm.jar")
                .toURI().toURL();
        URL dpcUrl = new File(jarDir + File.separator + "GaiaDpcDm.jar")
                .toURI().toURL();
        // Only GaiaMdbDm.jar and GaiaDpcDm.jar under jarDir are searched. The parent is the system
        // class loader, which is asked first.
        cl = new URLClassLoader(new URL[] { mdbUrl, dpcUrl });

        return cl.loadClass(classname);
    }

    /**
     * Add a list of URLs to the thread's context class loader.
     * 
     * @param urlList
     *            the list of URLs to add.
     * @throws IOException
     *             on IO error.
     */
    private void addURLsToClassPath(URL[] urlList) throws IOException {
        for (URL url : urlList) {
            addURL(url);
        }
    }

    /**
     * Add the given URL to the thread's context class loader: the system class loader takes no
     * URLs since Java 9, so each URL gets a URLClassLoader whose parent is the former context
     * class loader (at first the system class loader).
     * 
     * @param u
     *            the URL to add.
     * @throws IOException
     *             on IO error.
     */
    private void addURL(URL u) throws IOException {
        Thread.currentThread().setContextClassLoader(
                new URLClassLoader(new URL[] { u }, Thread.currentThread().getContextClassLoader()));
    }
}
