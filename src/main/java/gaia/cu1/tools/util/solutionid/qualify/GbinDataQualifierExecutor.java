/*
 * Reads DataQualifier objects row by row from a gbin file and, for each one whose status is
 * RETRACTED or SUPERSEDED, removes every object carrying that qualified data set's solution id
 * from the gbin files of the data set's type under a store directory. It then writes one
 * AppliedDataQualifiers record per qualifier to an output gbin file. process parses the options
 * and run properties and calls updateData for each qualifier. updateData resolves each data set's
 * type by reflection and calls deleteData, whose worker threads take files from a shared stack and
 * pass them to processFile, which rewrites a file only when matches rejected something. Two static
 * maps cache the reflective getSolutionId lookups per record class across all files and
 * qualifiers.
 */
package gaia.cu1.tools.util.solutionid.qualify;

import gaia.cu1.mdb.cu1.solutionid.dm.DataQualifier;
import gaia.cu1.mdb.cu1.solutionid.dm.DataSet;
import gaia.cu1.mdb.cu1.solutionid.dm.DataStatus;
import gaia.cu1.mdb.cu1.solutionid.log.dm.AppliedDataQualifiers;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.file.GaiaRootGaiaTable;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.data.GbinFileFinder;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.ArgumentParser;
import gaia.cu1.tools.util.ArgumentParserImpl;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A non-IDM "tool" that loads a file containing DataQualifiers and goes
 * through a gbin file store where, for each DataQualifier with status
 * RETRACTED or SUPERSEDED, it deletes the qualified data from the gbin store.
 *
 */
public class GbinDataQualifierExecutor {
    private static Logger logger = LoggerFactory.getLogger(GbinDataQualifierExecutor.class);
    /**
     * Caches each record class's public getSolutionId method, so the reflective lookup happens
     * once per class rather than once per object.
     */
    private static Map<Class<?>, Method> getSolIdMap = new HashMap<Class<?>, Method>();
    /**
     * Records classes that have no getSolutionId method; only the value true is ever stored, and
     * objects of these classes are always kept.
     */
    private static Map<Class<?>, Boolean> noSolutionIdMap = new HashMap<Class<?>, Boolean>();

    public static void main(String[] args) throws Exception {
        GbinDataQualifierExecutor executor = new GbinDataQualifierExecutor();
        executor.process(args);
    }

    /**
     * Default properties are loaded before parsing, and runProperties is applied only after the
     * help check, so asking for help exits without loading a run properties file.
     */
    public void process(String[] args) throws GaiaException {
        PropertyLoader.load();
        ArgumentParserImpl parser = new ArgumentParserImpl();
        addOptions(parser);

        CommandLineProperties.addOption(parser);

        parser.parse(args);

        if (parser.getBoolean("help")) {
            logger.info(parser.getHelpString(GbinDataQualifierExecutor.class));
            System.exit(0);
        }

        CommandLineProperties.processRunPropertiesArgument(parser);
        GaiaRootGaiaTable gr = new GaiaRootGaiaTable(parser.getString("dataQualifierFile"));
        GaiaRootGaiaTable appliedQual = new GaiaRootGaiaTable();
        ObjectFactory<DataQualifier> qFact = new ObjectFactory<DataQualifier>(DataQualifier.class);
        logger.info("Building gBin file match list, this may take a while...");
        GbinDataQualifierExecutor qualifier = new GbinDataQualifierExecutor();
        // Each qualifier row yields one AppliedDataQualifiers row; an exception from updateData
        // stops the loop before the output file below is written.
        while (gr.next()) {
            appliedQual.addRow(qualifier.updateData(parser.getString("gbinStore"), qFact.getObject(gr)));
        }
        GbinFactory.getGbinWriter().writeToFile(
                new File(parser.getString("appliedQualifiersFile")), appliedQual.getContents(), true);
    }

    private void addOptions(ArgumentParserImpl parser) throws GaiaException {
        parser.addSwitch("help", 'h', "help", "Print this message.");
        // All three file options are flagged as required; 'h' is the only switch.
        parser.addFlaggedOption("dataQualifierFile", ArgumentParser.ArgumentType.STRING, "DataQualifier_0001.gbin", true, 'd',
                "dataQualifierFile", "Gbin file containing one or more DataQualifier objects to be applied");
        parser.addFlaggedOption("appliedQualifiersFile", ArgumentParser.ArgumentType.STRING, "AppliedDataQualifiers_0001.gbin", true, 'a',
                "appliedQualifiersFile", "Gbin file where the AppliedDataQualifiers will be logged");
        parser.addFlaggedOption("gbinStore", ArgumentParser.ArgumentType.STRING, "", true, 's', "gbinStore",
                "The directory containing the gbin data files which need to be updated according to the given DataQualifier");
    }

    /**
     * Update data in the given gbin store to apply the given qualifier. Data will
     * be deleted if the qualifier status is RETRACTED or SUPERSEDED.
     *
     * @param qualifier
     *            The qualifier to apply
     * @param gbinStorePath
     *            The gbin file store which is to be updated.
     * @throws GaiaException if the qualified data type is unknown or the data
     *             cannot be processed
     */
    public AppliedDataQualifiers updateData(String gbinStorePath, DataQualifier qualifier) throws GaiaException {

        // We currently use this tool only to filter out retracted/ superseded data
        for (DataSet data : qualifier.getQualifiedData()) {
            // The status is checked on the qualifier, not on the data set, so either every data
            // set is deleted or none is; the applied record below is built in both cases.
            if (qualifier.getStatus() != DataStatus.RETRACTED
                    && qualifier.getStatus() != DataStatus.SUPERSEDED) {
                continue;
            }
            Class<?> classRef = null;
            try {
                // The data type is a class name that must load on the classpath; the resulting
                // class selects which store files deleteData reads.
                classRef = Class.forName(data.getMdbDataType());
            }
            catch (ClassNotFoundException e) {
                throw new GaiaException("Unknown class in data qualifier: " + data.getMdbDataType(), e);
            }
            deleteData(gbinStorePath, data, classRef);
        }
        ObjectFactory<AppliedDataQualifiers> appliedFact = new ObjectFactory<AppliedDataQualifiers>(AppliedDataQualifiers.class);
        AppliedDataQualifiers appliedQualifier = appliedFact.getObject();
        // The record takes the qualifier's own solution id, while deletion matches each data set's
        // solution id; the applied time is the current time as an ISO date.
        appliedQualifier.setSolutionId(qualifier.getSolutionId());
        appliedQualifier.setDataQualifier(qualifier);
        appliedQualifier.setAppliedTime(TimeFactory.newEarthTime("now").asIsoDate());
        return appliedQualifier;
    }

    private void deleteData(String gbinStorePath, final DataSet qualifier, final Class<?> classRef) throws GaiaException {
        final Stack<File> queue = new Stack<File>();
        // A Stack is used, so files are popped in the reverse of the order the finder returned
        // them.
        for (File gbinFile : GbinFileFinder.getDataFiles(classRef, gbinStorePath)) {
            queue.add(gbinFile);
        }
        // The worker count comes from a property named after this class's fully qualified name
        // plus ".numberOfRetractingThreads".
        int numberOfRetractingThreads = PropertyLoader.getPropertyAsInt(getClass().getName() + ".numberOfRetractingThreads");
        // A one-element array lets the anonymous workers report a failure; only the last failure
        // is kept, earlier ones are only printed.
        final GaiaException[] failure = new GaiaException[1];
        final List<Thread> threads = new ArrayList<Thread>();
        for (int i = 0; i < numberOfRetractingThreads; i++) {
            Thread t = new Thread() {
                @Override
                public void run() {
                    // The emptiness check and the pop both run under the queue lock, so no file is
                    // handed to two workers.
                    synchronized (queue) {
                        while (queue.size() > 0) {
                            File f = queue.pop();
                            try {
                                processFile(f, qualifier, classRef);
                            } catch (GaiaException ex) {
                                // A failure on one file is printed and kept; the worker moves on to
                                // the next file and the caller is told once all workers finish.
                                ex.printStackTrace();
                                failure[0] = ex;
                            }
                        }
                    }
                };
            };
            t.start();
            threads.add(t);
        }

        // Polls every 10 seconds, logging how many files remain, until the queue is empty, then
        // waits for the workers to finish.
        while (queue.size() > 0) {
            logger.info("Queue " + classRef.getName() + ": " + queue.size());
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                // If interrupted the loop will be repeated immediately.
            }
        }
        // An empty queue does not mean the last popped file is finished, so every worker is joined
        // before any failure is reported.
        for (Thread thread : threads) {
            while (thread.isAlive()) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    // If interrupted the wait will be repeated immediately.
                }
            }
        }
        // This is raised only after all workers have stopped, so files already rewritten stay
        // rewritten.
        if (failure[0] != null) {
            throw new GaiaException("Failed to apply data qualifier to " + classRef.getName(), failure[0]);
        }
    }

    /**
     * A first reader only counts the objects; the file is then read again and every non-matching
     * object is kept in memory. For example, 1000 objects of which 40 match leave 960 kept, and
     * the file is rewritten with those 960; if none match, the counts are equal and the file is
     * left untouched.
     */
    private void processFile(File gbinFile, DataSet qualifier, Class<?> classRef) throws GaiaException {
        ArrayList<GaiaRoot> gr = new ArrayList<GaiaRoot>();
        logger.info("Processing " + gbinFile);
        GbinReader<GaiaRoot> reader = GbinFactory.getGbinReader(gbinFile);
        long countBefore = reader.getCount();
        reader.close();
        logger.info("Processing " + gbinFile + " " + (gbinFile.length() / 1024.0 / 1024.0) + " " + countBefore
                + " objects");
        // Reopen the reader to iterate over the objects from the start
        reader = GbinFactory.getGbinReader(gbinFile);
        try {
            while (reader.hasNext()) {
                GaiaRoot g = reader.next();
                if (!matches(g, qualifier)) {
                    gr.add(g);
                }
            }
        } finally {
            reader.close();
        }

        if (countBefore != gr.size()) {
            logger.info("After " + gr.size());
            // The file is overwritten in place with the kept objects, then reopened only to log
            // its new size and object count.
            GbinFactory.getGbinWriter().writeToFile(gbinFile, gr, false);
            reader = GbinFactory.getGbinReader(gbinFile);
            logger.info("Done " + gbinFile + " " + (gbinFile.length() / 1024.0 / 1024.0) + " "
                    + reader.getCount() + " objects");
            reader.close();
        }
        else {
            logger.info("No data to be deleted");
        }
    }

    private boolean matches(GaiaRoot g, DataSet qualifier) throws GaiaException {

        // A null here means the class either has a cached getSolutionId method or has not been
        // examined yet.
        if (noSolutionIdMap.get(g.getClass()) == null) {
            // We have to bother about filtering
            Method m = getSolIdMap.get(g.getClass());
            if (m == null) {
                try {
                    // getMethod finds only public methods, including inherited ones; a class
                    // without one is marked in noSolutionIdMap and its objects never match.
                    m = g.getClass().getMethod("getSolutionId");
                    getSolIdMap.put(g.getClass(), m);
                }
                catch (NoSuchMethodException e) {
                    noSolutionIdMap.put(g.getClass(), true);
                    return false;
                }
            }

            try {
                // The boxed result is cast to Long; a null or non-Long return makes the unboxing
                // or cast throw, which is wrapped in a GaiaException like any invocation error.
                return ((Long) m.invoke(g)).longValue() == qualifier.getSolutionId();
            }
            catch (Exception e) {
                throw new GaiaException(e);
            }
        }
        return false;
    }
}
