package gaia.cu1.tools.infraimpl;

import gaia.cu1.gaiatools.wb.dm.DataRange;
import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.DataTaker;
import gaia.cu1.tools.infra.DataTrain;
import gaia.cu1.tools.infra.exceptions.ConfigurationFailure;
import gaia.cu1.tools.infra.exceptions.DataAccessFailure;
import gaia.cu1.tools.infra.exceptions.ProcessingFailedException;
import gaia.cu1.tools.infra.exceptions.WhiteboardAccessException;
import gaia.cu1.tools.infra.nodesimpl.NodeManagerTask;
import gaia.cu1.tools.infra.wb.Whiteboard;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.Timer;
import gaia.cu1.tools.util.WhiteboardUtil;
import gaia.cu1.tools.util.exec.GaiaTask.TaskStatus;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A DataTrain is a generic processor of input data. It reads the data range
 * assigned to the current job and sends each object, one by one, through all the
 * {@link DataTaker}'s configured in the properties. (Each data item is handed
 * to each DataTaker in turn. This way the first DataTaker can perform part of the
 * processing and another can work on the result, or modify the original data
 * object.)
 */
public class GenericDataTrain<T extends GaiaRoot> extends NodeManagerTask implements DataTrain<T>  {
    /** The logger for this class. */
    private static Logger logger = LoggerFactory.getLogger(GenericDataTrain.class);

    /** Flag to indicate if it is in debug mode. */
    private static boolean DEBUG_MODE_ENABLED = logger.isDebugEnabled();

    /**
     * Borrowed from the default pool by setupStreamStore() for each job and committed and, if
     * pooled, returned by teardownStreamStore().
     */
    protected Store streamStore;

    /** Local list of DataTakers. */
    protected List<DataTaker<T>> takers = null;

    /**
     * Prepared on the job's data range by loadData(); its range table is closed when the job ends
     * and again in clean().
     */
    protected ObjectFactory<T> inputFactory=null;
    
    protected Class<T> classType;
    
    /** Will store one timer per data taker. */
    protected Map<String,Timer> timers = null;
    

    /**
     * Dummy constructor just for inheritance.
     * 
     */
    @SuppressWarnings("unused")
	private GenericDataTrain() {
    }

    /*=========>>>>>> CONSTRUCTORS <<<<<<<<<*/

    /**
     * Initialises the data train, its data takers and their timers.
     * 
     * @param classType The type of the objects processed by this train
     */

    public GenericDataTrain(Class<T> classType) {
    	// Order matters: clean() creates the empty takers list and timer map, setUpTakers() fills
    	// the list, and makeTimers() needs the filled list to create one timer per taker.
    	this.classType=classType;
        clean();
        setUpTakers();
        makeTimers();
    }
    
    /**
     * Initialise the DataTaker's according to the ones specified in the
     * properties under the key:
     * <p>
     * <tt>PackageName.ClassName.takers</tt><br>
     * E.g. gaia.cu1.tools.infraimpl.SimpleDataTrain.takers = gaia.cu2.distributed.slave.XTaker gaia.cu2.distributed.slave.YTaker
     *  | etc..
     */
    protected void setUpTakers() {
        // Built from the runtime class, so a subclass reads its own "<subclass canonical
        // name>.takers" key rather than this class's key.
        String key = this.getClass().getCanonicalName() + ".takers";
        String[] takerNames = PropertyLoader.getArray(key);
        setTakers(takerNames);
    }


    /**
     * Do all necessary cleaning of state
     * 
     */
    public void clean() {
        takers = new ArrayList<DataTaker<T>>();
        // Synchronized because the timers may be read from threads other than the one running the
        // job.
        timers = Collections.synchronizedMap(new HashMap<String,Timer>());
        globalStartUp();
        // inputFactory is still null when the constructor calls this, so the close only matters
        // when clean() is called again after a job.
        try {
        	if (inputFactory!=null)
        		inputFactory.closeRangeTable();
          }
          catch (GaiaException je) {
            logger.error("Failed to close inputtable", je);
          }
    }

    /**
     * Set the DataTaker's.
     * 
     * @param takerNames array of taker names
     * @throws ConfigurationFailure If the Taker cannot be instantiated
     */
    @SuppressWarnings("unchecked")
	protected void setTakers(String[] takerNames) throws ConfigurationFailure {
        // A train without takers would process nothing, so a null or empty list is a configuration
        // error.
        if (takerNames == null || takerNames.length == 0) {
            throw new ConfigurationFailure("No takers specified");
        }
        // Replaces any earlier takers. If an instantiation fails part way, the list keeps the
        // takers added before the failure.
        takers.clear();
        // Takers run in the order their names are listed in the property.
        for (String element : takerNames) {
            try {
                DataTaker<T> taker = (DataTaker<T>) GaiaFactory
                        .createObject(element);
                takers.add(taker);
                if (DEBUG_MODE_ENABLED) {
                    logger.debug("Added taker: "+taker.getClass().getCanonicalName());
                }
            }catch(RuntimeException re){
                throw new ConfigurationFailure("Could not instantiate DataTaker: " + element, re);
            }
        }
    }

    /**
     * Initialize applicable {@link DataTaker}s and any other involved
     * components.
     * 
     * @throws ConfigurationFailure If the DataTakers can't be setup.
     */
    private void initBeforeJob() throws ConfigurationFailure {
        preInitBeforeJob();
        if(DEBUG_MODE_ENABLED) {
            logger.debug(String.format("Setting up all the data takers for job %d of type %s",currentJob.getId(),currentJob.getTaskType()));
        }
        prepareForJob();
    }
    /**
    * Do any additional init that is necessary before a job starts.
    * <p>
    * The base class implementation does nothing. Subclasses should do something useful here.
    * <p>
    * This method is called before the takers are set up for the job and before the
    * actual processing loop is entered.
    * 
    * @throws ConfigurationFailure If configuration goes wrong
    * @throws DataAccessFailure If data access fails
    */
    protected void preInitBeforeJob() throws ConfigurationFailure, DataAccessFailure {
        // by default do nothing
    }

    
    /**
     * Hands the object to each DataTaker in turn.
     * 
     * @param obj The object to process
     * @throws ProcessingFailedException If a taker fails to process the object
     * @throws DataAccessFailure If a taker fails to access data
     */
    protected void invokeTakers(T obj) throws ProcessingFailedException, DataAccessFailure {
        for (DataTaker<T> taker : takers) {
            String name = taker.getClass().getSimpleName();
            
            // Timers are keyed by the taker's simple class name, so makeTimers must have run after
            // the last setTakers; a taker added later has no timer and this lookup returns null.
            // Two takers whose classes share a simple name share one timer.
            timers.get(name).start();
            if (DEBUG_MODE_ENABLED) {
                logger.debug("Invoking " + taker + " for " + obj);
            }
           taker.take(obj);

        }
    }

    /**
     * Do any initialisations needed whenever the state is cleaned.
     * <p>
     * The base class implementation does nothing. Subclasses should do something useful here.
     * 
     * @throws ConfigurationFailure If configuration goes wrong
     */
    protected void globalStartUp() throws ConfigurationFailure {
        // do nothing
    }

    /**
     * Actions before each Job begins.
     * <p>
     * Calls {@link DataTaker#setUp(gaia.cu1.gaiatools.wb.dm.SimpleJob)} for each
     * available DataTaker and then loads the input data of the current job.
     * 
     * @throws ConfigurationFailure If any initialisation fails
     * @throws DataAccessFailure If the data of the job cannot be loaded
     */
    protected void prepareForJob() throws ConfigurationFailure, DataAccessFailure {
   
        for (DataTaker<T> taker : takers) {
            if (DEBUG_MODE_ENABLED) {
                logger.debug("Invoking setup  taker for " + taker);
            }
            // Every taker is set up for the job before the input data is loaded, so a setUp
            // failure stops the job before any store is borrowed.
            taker.setUp(currentJob);
        }
        
        try {
        	 // loadData() also assigns inputFactory itself; the assignment here keeps subclasses
        	 // that return a different factory consistent.
        	 inputFactory=loadData(currentJob);
        	 // store a ready to use factory (hide loading whiteboard)
			} catch (GaiaException je) {
				throw new DataAccessFailure("Data loading for job "+currentJob+" failed.",je);
			}        	        
    }
    /**
     * Invoked after all valid DataTakers were run. Does nothing. Override as needed.
     *
     * @param obj The object that was just processed
     * @throws DataAccessFailure If persistence fails for some reason
     */
    protected void afterAllTakers(T obj) throws DataAccessFailure {
        // Do nothing for now...
    }

    /**
     * Invoked after all objects were processed: tears down the takers and the stream store.
     */
    protected void afterAllEntries() throws DataAccessFailure, GaiaDataAccessException {

        for (DataTaker<T> taker : takers) {
            String name = taker.getClass().getSimpleName();
            
            // Timer statistics are logged per taker at debug level just before its tear-down.
            logger.debug("Timer stats: "+timers.get(name).stats());
            try {
                // A tear-down failure is only logged, so the remaining takers are still torn down
                // and the store is still released.
                taker.tearDown();
            } catch (ProcessingFailedException e) {
                logger.error("Problem with taker.teardown.", e);
            }
        }
        
        teardownStreamStore();
    }

    protected void makeTimers() {
        timers.clear();
        
        for (DataTaker<T> taker : takers) {
            String name = taker.getClass().getSimpleName();

            if (DEBUG_MODE_ENABLED) {
                logger.debug("Making timer for " + name);
            }
            Timer timer = new Timer();
            timers.put(name, timer);
        }
        
    }

    /**
     * Gets the chunk assigned to the currentJob and creates a new inputFactory on the chunk.  
     * 
     * @param j The job whose data range is loaded
     * @return The factory prepared on the data range
     * @throws GaiaException If no data range is found or the data cannot be accessed
     */
    protected ObjectFactory<T> loadData(SimpleJob j) throws GaiaException {

        setupStreamStore();
        
        Whiteboard wb = GaiaFactory.getWhiteboard();
     
        List<DataRange> drs = wb.getDataSpecs(j,DataRange.class);
        if (drs.size() == 0)
            throw new GaiaException("No Dataspec found for SimpleJob " + j.getId());

        // Only the first DataRange of the job is used; any others are ignored.
        DataRange dr = drs.get(0);

        inputFactory=new ObjectFactory<T>(classType);
        // The range runs from getFromId() to getToId() of that DataRange, read through the store
        // borrowed just above.
        inputFactory.prepareRange(streamStore,dr.getFromId(), dr.getToId());
        
        return inputFactory;
    }

    /**
     * Set up the store used to save and retrieve objects. Defaults to using the
     * store that was retrieved from the standard pool.
     * 
     * @throws GaiaException If no store can be borrowed
     */
    protected void setupStreamStore() throws GaiaException {
        streamStore = (Store) StorePools.getDefaultPool().borrowObject();
    }

    /**
     * Teardown the store that was used for retrieving objects. If pooling, return
     * to the pool. Defaults to using the store that was retrieved from the
     * standard pool.
     */
    protected void teardownStreamStore() throws GaiaDataAccessException {
        if (streamStore != null) {
            // Committed before the store goes back to the pool. Only a DatabaseStore is returned
            // to the pool; any other Store is just committed.
            streamStore.commit();
            
            if (streamStore instanceof DatabaseStore) {
                try {
                    StorePools.getDefaultPool().returnObject((DatabaseStore) streamStore);
                } catch (GaiaConfigurationException e) {
                    logger.error(e.getMessage());
                }
            }
            streamStore = null;
        }
    }

    /**
     * The data train's body of work is executed here. Both successful completion
     * and exceptional exit due to data access or processing failure are handled.
     * All code that has to be run in either possible end of the loop is put in
     * the <code>finally</code> block.
     */
    public void runHandler() {
        // Without a job nothing is started, and no status is changed or recorded.
        if(currentJob==null) {
            logger.info("No job to work on");
            return;
        }   

        if(DEBUG_MODE_ENABLED) {
            logger.debug("Data train started: " +trainName);
            logger.debug("Updating job information");
        }

        // Mark the job as running
        WhiteboardUtil.appendToMessage(currentJob, "Data Train running.");
        // A failed whiteboard update is only logged; processing goes on.
        try {
            update(currentJob);
        }catch (Exception je) {
            logger.error("Failed to update job " + currentJob.getId(), je);
        }
        
        boolean entriesDone = false;
        try {
            if(DEBUG_MODE_ENABLED) {
                logger.debug("Initialising the job.");
            }

            initBeforeJob();

            if(DEBUG_MODE_ENABLED) {
                logger.debug("Loading the data via the PersistenceManager");
            }

            // Check if a pause was requested now that the job is initialised
            checkPause();

            // A stop requested during initialisation exits before any object is read. The finally
            // block still closes the range table and records the end time.
            if (checkEnd()) {
                return;
            }

            if(DEBUG_MODE_ENABLED) {
                logger.debug("Commencing loop over the data objects");
            }

            int count=0;
            T obj = null;
            // The loop ends in one of two ways: getNextObject() returns null, which finishes the
            // job, or checkEnd() sees a stop or terminal status. On the second path
            // afterAllEntries() is called from the finally block instead.
            do {
                obj = getNextObject();
                if (obj == null) {
                    // all data consumed: finish the job
                    if (count==0)
                        throw new DataAccessFailure(" Got no Data");

                    if(DEBUG_MODE_ENABLED) {
                        logger.debug("Invoking afterAllEntries");
                    }

                    entriesDone = true;
                    afterAllEntries();

                    WhiteboardUtil.appendToMessage(currentJob," SimpleJob succeeded.");

                    // Setting FINISHED also makes checkEnd() true; the break leaves the loop at
                    // once.
                    setStatus(TaskStatus.FINISHED);
                    break;
                }
                
                checkPause();
                count++;

                invokeTakers(obj);
                // allow a pause after the takers
                checkPause();
                afterAllTakers(obj);

            } while (!checkEnd());
        }
        catch (DataAccessFailure daf) {
            logger.error("DataAccessFailure in " + this.getClass().getSimpleName()
                    + " processing job " + currentJob + ".", daf);
            try {
                setStatus(TaskStatus.ABORTED);
            }catch (GaiaException e) {
                logger.error("Failed to setStatus", e);
            }
            WhiteboardUtil.appendToMessage(currentJob,
                    " SimpleJob was aborted by a data access problem: ", daf);
        }
        catch (ProcessingFailedException pfe) {
            logger.error("ProcessingFailedException in " + this.getClass().getSimpleName()
                    + " processing job " + currentJob + ".", pfe);
            try {
                setStatus(TaskStatus.FAILED);
            }catch (GaiaException e) {
                logger.error("Failed to setStatus", e);
            }
            WhiteboardUtil
            .appendToMessage(
                    currentJob,
                    String
                    .format(" SimpleJob failed due to a processing problem at data item ID=%d:\n",
                            pfe.getId()), pfe);
        }
        catch (Throwable e) {
            logger.error("Error in " + this.getClass().getSimpleName() + " processing job " + currentJob + ".", e);
            try {
                setStatus(TaskStatus.ABORTED);
            }catch (GaiaException e2) {
                logger.error("Failed to setStatus", e2);
            }
            WhiteboardUtil.appendToMessage(currentJob,
                    " Unexpected exception aborted the job:\n" + ExceptionUtils.getFullStackTrace(e));
        } finally {

            if (!entriesDone) {
                try {
                    afterAllEntries();
                } catch (Exception e) {
                    logger.error("Failed to tear down after the job", e);
                }
            }

            if(DEBUG_MODE_ENABLED) {
                logger.debug(trainName + ": closing the PersistenceManager");
            }
            // Closing the range table gets its own try so a failure here cannot prevent the end
            // time from being recorded below.
            try {
                if (inputFactory!=null)
                	inputFactory.closeRangeTable();
            }
            catch (DataAccessFailure daf) {
                logger.error("Failed to close the PersistenceManager. Trace:\n" + ExceptionUtils.getFullStackTrace(daf));
            }
            catch (Exception e) {
                logger.error("Unexpected exception while trying to close the PersistenceManager. Trace:\n" + ExceptionUtils.getFullStackTrace(e));
            } 
            finally{
                try{
                    if(DEBUG_MODE_ENABLED) {
                        logger.debug("Updating the job information");
                    }
                    // Runs on every exit path of the try above, including the early return after
                    // checkEnd().
                    currentJob.setEndTime(new Date().getTime());
                    update(currentJob);    
                }catch(WhiteboardAccessException e){
                    logger.error("Caught exception updating job", e);
                } finally{
                    logger.debug(trainName + " has finished its job.");
                }   
            }
        }
    }
  
    /**
     * A null result means the range is exhausted; runHandler relies on this to finish the job.
     */
    protected T getNextObject() throws GaiaException {
        return (T) inputFactory.getNext();
    }

    private boolean checkEnd() {

        TaskStatus s = getStatus();
        // Stop requests count as an end, alongside the terminal states, so the loop stops after
        // the current object.
        return (s == TaskStatus.FINISHED || 
                s == TaskStatus.ABORTED || 
                s == TaskStatus.STOPPED ||
                s == TaskStatus.STOP_REQUESTED || 
                s == TaskStatus.FAILED);
    }

    /**
     * pauseHandler() runs for both PAUSE_REQUESTED and PAUSED. Any exception it throws reaches the
     * Throwable handler in runHandler and aborts the job.
     */
    private synchronized void checkPause() throws Exception {
        if (getStatus() == TaskStatus.PAUSE_REQUESTED || getStatus() == TaskStatus.PAUSED) {
            logger.info("Data train is paused");
            pauseHandler();
        }
    }
    protected void update(SimpleJob job) throws WhiteboardAccessException {
        Whiteboard wb = null;
        try {
            wb = GaiaFactory.getWhiteboard();
        } catch(GaiaException e){
            throw new WhiteboardAccessException("Failed to get Whiteboard" ,e);
        }
        
        // If no whiteboard is available the job update is silently skipped.
        if(wb != null){
            wb.updateJob(job);
        }
    }
 
}
