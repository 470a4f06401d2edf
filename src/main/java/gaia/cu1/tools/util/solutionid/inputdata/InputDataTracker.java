package gaia.cu1.tools.util.solutionid.inputdata;

import gaia.cu1.mdb.cu1.solutionid.dm.InputDataUsed;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.ArrayList;

/**
 * This class can be used to keep track of input data used in a particular
 * algorithm in order to build up the data needed to describe solution IDs.
 * Manually and automatically declared input data are recorded separately for
 * each thread.
 */
public class InputDataTracker {

  /**
   * Each thread has separate recorders for automatic and manual records, created on the first
   * record. autoRecordedData is also the lock object in initDmClass and
   * storeRecordedInputDataUsed.
   */
  private static ThreadLocal<ThreadRecordedData> autoRecordedData = new ThreadLocal<ThreadRecordedData>();
  private static ThreadLocal<ThreadRecordedData> manRecordedData = new ThreadLocal<ThreadRecordedData>();

  /**
   * A property injected variable that controls whether the tracking of the
   * input data should be enabled or not.
   */
  private static boolean enabled = true;

  /**
   * The data model class to be used for tracking the input data
   */
  private static Class<InputDataUsed> dmClass = null;
  /**
   * Set together with dmClass by initDmClass. It is null until that method first succeeds.
   */
  private static ObjectFactory<InputDataUsed> dmClassFact;
  static {

    // Get the property value for enabling the tracking
    String enabledProp = InputDataTracker.class.getName() + ".enabled";
    // Read once at class load, so later changes to the property have no effect here.
    enabled = PropertyLoader.getPropertyAsBoolean(enabledProp);
    // The DM class is loaded lazily - see initDmClass method
    dmClass = null;
  }

  /**
   * Replacing autoRecordedData also changes the object that initDmClass and
   * storeRecordedInputDataUsed synchronize on.
   */
  public static void setRecorders(ThreadLocal<ThreadRecordedData> autoRecordedData,
      ThreadLocal<ThreadRecordedData> manRecordedData) {
    InputDataTracker.autoRecordedData = autoRecordedData;
    InputDataTracker.manRecordedData = manRecordedData;
  }

  /**
   * Returns true if calls to
   * {@link InputDataTracker#automaticRecordInputDataUsed(Object)} should be
   * allowed to modify the recorded input data. This is controlled by a runtime
   * flag separate from the general InputDataTracker enable/disable parameter.
   * @return enabled whether the automatic recording is enabled
   */
  public static boolean isAutomaticTrackingEnabled() {
    // Read on every call, unlike enabled, so automatic recording can be switched at runtime. It
    // only matters while enabled is true.
    String flagProp =
        "gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker.automatic";
    return PropertyLoader.getPropertyAsBoolean(flagProp);
  }

  /**
   * Just calls {@link InputDataTracker#recordInputDataUsed(Object, boolean)}
   * with automatic recording tag set to true
   * @param dm the data object to add as a recorded input object
   * @throws GaiaException
   */
  public static void automaticRecordInputDataUsed(Object dm) throws GaiaException {
    recordInputDataUsed(dm, true);
  }

  /**
   * Just calls {@link InputDataTracker#recordInputDataUsed(Object, boolean)}
   * with automatic recording tag set to false
   * @param dm the data object to add as a recorded input object
   * @throws GaiaException
   */
  public static void recordInputDataUsed(Object dm) throws GaiaException {
    recordInputDataUsed(dm, false);
  }

  private static boolean shouldRecord(boolean auto) {
    if (!enabled)
      return false;
    
    if(auto) {
      return isAutomaticTrackingEnabled();
    }
    
    return true;
  }
  
  /**
   * Record a GaiaRoot object (or object convertible to GaiaRoot) as having been
   * used as the input data for this task.
   * @param dm the data object to add as a recorded input object
   * @throws GaiaException
   */
  public static void recordInputDataUsed(Object dm, boolean auto)
      throws GaiaException {

    // Don't enable anything if not enabled
    if (!shouldRecord(auto))
      return;

    // A null object is silently ignored.
    if (dm != null) {

      // auto-flag and record appropriately
      ThreadLocal<ThreadRecordedData> recordedData;
      if (auto)
        recordedData = autoRecordedData;
      else
        recordedData = manRecordedData;

      // A recorder is created for this thread on first use.
      ThreadRecordedData recorder = recordedData.get();
      if (recorder == null) {
        recorder = new ThreadRecordedData();
        recordedData.set(recorder);
      }

      recorder.recordInputDataUsed(dm, auto);
    }
  }

  /**
   * Records the given data model class and solution ID as input data. Just
   * calls {@link InputDataTracker#recordInputDataUsed(Class, long, boolean)}
   * with automatic recording tag set to true
   * @param dmClass the class of the data object to add as an input object
   * @param solutionId the solution ID to use to identify the data with
   * @throws GaiaException
   */
  public static void recordInputDataUsed(Class<? extends GaiaRoot> dmClass, long solutionId)
      throws GaiaException {
    recordInputDataUsed(dmClass, solutionId, true);
  }

  /**
   * Records the given data model class and solution ID as input data for the
   * calling thread
   * @param dmClass the class of the data object to add as an input object
   * @param solutionId the solution ID to use to identify the data with
   * @param auto whether the input data should be flagged as automatically
   * generated or not
   * @throws GaiaException
   */
  public static void recordInputDataUsed(Class<? extends GaiaRoot> dmClass, long solutionId,
      boolean auto) throws GaiaException {

    if (!shouldRecord(auto))
      return;

    // auto-flag and record appropriately
    ThreadLocal<ThreadRecordedData> recordedData;
    if (auto)
      recordedData = autoRecordedData;
    else
      recordedData = manRecordedData;

    ThreadRecordedData recorder = recordedData.get();
    if (recorder == null) {
      recorder = new ThreadRecordedData();
      recordedData.set(recorder);
    }

    recorder.recordInputDataUsed(dmClass, solutionId, auto);
  }

  /**
   * Store any records established by calls to recordedInputDataUsed for the
   * calling thread. This should be explicitly called at least once by the code
   * writing the output solution in order to create the InputDataUsed records to
   * be associated with an output solution. Any records previously recorded for
   * the calling thread are cleared once they have been stored.
   * @param describedSolutionid The solution ID of the output data being
   * presented as corresponding to these input solution IDs
   * @throws GaiaException
   */
  public static void storeRecordedInputDataUsed(long describedSolutionid) throws GaiaException {

    // Don't enable anything if not enabled
    if (!enabled)
      return;

    // Need to use a database store so we can create the table if we have to
    DatabaseStore store = (DatabaseStore)StorePools.getDefaultPool().borrowObject();

    // The borrowed store goes back to the pool in the finally block even if a write or the commit
    // throws. The pool must hand out DatabaseStore instances for the cast above.
    try {

      // Ensure the database has a table for the input data to be stored to
      synchronized (autoRecordedData) {
        // Table creation runs under the same lock as class loading.
        initDmClass();
        store.createTableIfMissing(dmClass);
      }

      // Pick up the manually recorded data
      ThreadRecordedData tr = manRecordedData.get();
      // One timestamp is taken for the whole call, so manual and automatic records share a
      // generation time.
      long currentTimeMs = System.currentTimeMillis();
      if (tr != null) {
        for (InputDataUsed d : tr.getRecordedInputDataUsed()) {
          d.setAutomaticallyGenerated(false);
          d.setSolutionId(describedSolutionid);
          d.setGenerationTime(currentTimeMs);
          store.addObject(d);
        }
        // Records are cleared only after all of them are added. If addObject throws, they stay for
        // this thread. They are already cleared by the time commit runs.
        tr.clearRecords();
      }

      // Pick up the automatically recorded data
      tr = autoRecordedData.get();
      if (tr != null) {
        for (InputDataUsed d : tr.getRecordedInputDataUsed()) {
          d.setAutomaticallyGenerated(true);
          d.setSolutionId(describedSolutionid);
          d.setGenerationTime(currentTimeMs);
          store.addObject(d);
        }
        tr.clearRecords();
      }

      store.commit();

    } finally {
      StorePools.getDefaultPool().returnObject(store);
    }
  }

  /**
   * Get an empty InputDataUsed object that can be added to using
   * recordInputDataUsed later
   */
  public static InputDataUsed getEmptyInputDataUsed() throws GaiaException {
    // Loads the class named by the dmClass property on first use. A class that cannot be found
    // raises GaiaException.
    initDmClass();
    return dmClassFact.getObject();
  }

  /**
   * Loads the data model class named by the dmClass property, synchronizing on
   * {@link InputDataTracker#autoRecordedData} so that the class loading is
   * thread safe.
   * @throws GaiaException
   */
  private static void initDmClass() throws GaiaException {
    synchronized (autoRecordedData) {
      // Checked under the lock so that concurrent first calls load the class and build the factory
      // once.
      if (dmClass == null) {
        String propKey = InputDataTracker.class.getName() + ".dmClass";
        String className = PropertyLoader.getProperty(propKey);
        try {
          // Only ClassNotFoundException is wrapped. A missing property or a class of another type
          // fails with an unchecked exception.
          dmClass = (Class<InputDataUsed>)Class.forName(className);
          dmClassFact = new ObjectFactory<InputDataUsed>(dmClass);
        } catch (ClassNotFoundException e) {
          throw new GaiaException(
              "Failed to load class set by property " + propKey + ": " + className, e);
        }
      }
    }
  }

  /**
   * Return all input data recorded for this thread as InputDataUsed objects.
   */
  public static ArrayList<InputDataUsed> getRecordedInputDataUsed() throws GaiaException {

    // Manual records come first, then automatic ones. The flag is set on each returned object, and
    // the thread's records are not cleared.
    ArrayList<InputDataUsed> inputData = new ArrayList<InputDataUsed>();

    if (manRecordedData.get() != null) {
      for (InputDataUsed d : manRecordedData.get().getRecordedInputDataUsed()) {
        d.setAutomaticallyGenerated(false);
        inputData.add(d);
      }
    }

    if (autoRecordedData.get() != null) {
      for (InputDataUsed d : autoRecordedData.get().getRecordedInputDataUsed()) {
        d.setAutomaticallyGenerated(true);
        inputData.add(d);
      }
    }

    return inputData;
  }

  /**
   * Clear all input data for this task from the memory
   */
  public static void clearRecordedInputDataUsed() throws GaiaException {
    
    // Only the contents are cleared. The thread's recorder objects stay in place, and this runs
    // whether or not tracking is enabled.
    ThreadRecordedData tr = manRecordedData.get();
    if(tr != null) {
      tr.clearRecords();
    }
    
    tr = autoRecordedData.get();
    if(tr != null) {
      tr.clearRecords();
    }
  }
}
