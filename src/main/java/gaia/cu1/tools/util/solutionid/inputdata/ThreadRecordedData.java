package gaia.cu1.tools.util.solutionid.inputdata;

import gaia.cu1.mdb.cu1.solutionid.dm.InputDataUsed;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.ClassPath;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains recorded objects in memory and provides method to compute the
 * resulting InputDataUsed objects. Internal buffer holds recorded items until
 * they are processed.
 *
 */
public class ThreadRecordedData {
	/**
	 * Property for naming which classes are to be too trivial and hence should
	 * be skipped when recording.
	 */
	public static final String SKIP_CLASSES_PROPERTY = "gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker.skipClasses";

	private static final Logger logger = LoggerFactory
			.getLogger(ThreadRecordedData.class);

	/**
	 * Stores mapping from recorded DM class to method "getSolutionId" as
	 * reflection Method objects.
	 */
	private static Map<Class<?>, Method> getSolutionIdMap = new ConcurrentHashMap<Class<?>, Method>();

	/**
	 * Set of recorded DM classes for which no getSolutionId method was found.
	 */
	private static Set<Class<?>> noSolutionIdSet = Collections
			.synchronizedSet(new HashSet<Class<?>>());

	/**
	 * Set of DM interface names to skip when recording automatically.
	 */
	private static volatile Set<String> skipClasses;

	/**
	 * Runs the buffer flushes. Idle threads are reused, since starting a thread for every flush
	 * costs more than the flush itself.
	 */
	private static final ExecutorService flushExecutor = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "inputdata-processBuffer");
		t.setDaemon(true);
		return t;
	});

	/**
	 * Stores recorded DM class to the set of its recorded solution IDs.
	 */
	private Map<Class<?>, Set<Long>> solIdMap = new ConcurrentHashMap<Class<?>, Set<Long>>();

	/**
	 * Holds recorded data items until they are processed into the solution ID
	 * map.
	 */
	private List<InputData> buffer = new ArrayList<InputData>();

	/**
	 * Maximum number of items to keep in buffer.
	 */
	private int maxBufferSize = 10000;

	/**
	 * Flushes started for this instance that have not been waited for yet.
	 */
	private final List<FutureTask<Void>> flushTasks = new ArrayList<FutureTask<Void>>();

	/**
	 * Pairs a recorded class with its solution ID. The constructor rejects a null class or ID, so
	 * every entry that reaches solIdMap has both set.
	 */
	private static class InputData {
		private Class<?> dmClass;
		private Long inputSolutionId;

		public InputData(Class<?> dmClass, Long inputSolutionId) {
			this.dmClass = dmClass;
			this.inputSolutionId = inputSolutionId;
			if (dmClass == null) {
				throw new IllegalArgumentException("Null DM class");
			}
			if (inputSolutionId == null) {
				throw new IllegalArgumentException("Null solution ID");
			}
		}
	}

	/**
	 * Returns the set of classes to skip when recording, as DM interface names.
	 * 
	 * @return see above.
	 */
	private Set<String> getSkipClasses() {
		// Loaded lazily once and shared by all instances. After reset() sets it to null, the next
		// call reads the property again.
		if (skipClasses == null) {
			synchronized (ThreadRecordedData.class) {
				if (skipClasses == null) {
					skipClasses = fillSkipClasses();
				}
			}
		}
		return skipClasses;
	}

	/**
	 * Clears the static method caches and the set of classes to skip.
	 */
	public static void reset() {
		// Only the static caches are cleared. The per-instance buffer and solIdMap stay as they
		// are; clearRecords() empties those.
		getSolutionIdMap.clear();
		noSolutionIdSet.clear();
		skipClasses = null;
	}

	/**
	 * Fetches information about classes to skip from properties.
	 * 
	 * @return see above.
	 */
	private Set<String> fillSkipClasses() {
		Set<String> classSet = new HashSet<String>();
		// The property is a space-separated list. Each entry is expanded by ClassPath into
		// classes, and their names are stored. On ClassNotFoundException the loop stops: names
		// gathered so far are kept, later entries are dropped, and only an error is logged.
		String[] skipArr = PropertyLoader.getArray(SKIP_CLASSES_PROPERTY, " ");
		try {
			ClassPath cp;
			for (String s : skipArr) {
				cp = new ClassPath();
				for (Class<?> c : cp.getClasses(s)) {
					classSet.add(c.getName());
				}
			}
		} catch (ClassNotFoundException e) {
			logger.error(
					"Configuration error in property " + SKIP_CLASSES_PROPERTY
							+ ". Class not found: " + e.getMessage(), e);
		}
		return classSet;
	}

	/**
	 * Sets the size of the recorded data buffer.
	 * 
	 * @param size
	 *            see above.
	 */
	public void setMaxBufferSize(int size) {
		// There is no range check. Since isBufferFull tests size >= max, a size of 0 or less makes
		// every record flush the buffer first, one thread per record.
		this.maxBufferSize = size;
	}

	/**
	 * Records an object in the input data buffer together with its solution
	 * ID. The buffer is processed first if it is full.
	 * 
	 * @param data
	 *            see above.
	 * @param automatic
	 *            whether data is recorded from automatic recording hook for
	 *            classes with {@link RecordInputData} annotation
	 * @throws GaiaException
	 *             if class is unknown for GaiaFactory
	 */
	public void recordInputDataUsed(Object data, boolean automatic)
			throws GaiaException {
		// Filtering comes before the flush, so skipped objects never trigger one.
		if (shouldRecord(data.getClass(), automatic)) {
			processBufferIfFull();
			// Never fails on lookup problems. An object without a usable getSolutionId is stored
			// with Long.MIN_VALUE.
			buffer.add(processDataItem(data));
		}
	}

	/*
	 * Records a DM class with an already known solution ID.
	 */
	void recordInputDataUsed(Class<? extends GaiaRoot> dmClass,
			long solutionId, boolean automatic) throws GaiaException {
		if (shouldRecord(dmClass, automatic)) {
			processBufferIfFull();
			buffer.add(new InputData(dmClass, Long.valueOf(solutionId)));
		}
	}

	/**
	 * Returns whether data should be recorded, taking into account if recording
	 * was automatic or not, and whether the class should be skipped when logic
	 * was not annotated with RecordInputData.
	 * 
	 * @param dmClass
	 *            see above.
	 * @param automatic
	 *            see above.
	 * @return see above.
	 * @throws GaiaException
	 *             if class is unknown for GaiaFactory
	 */
	public boolean shouldRecord(Class<?> dmClass, boolean automatic)
			throws GaiaException {
		// A manual record (automatic false) skips the skip-list check and never calls
		// getDmInterface. Only automatic records can throw GaiaException here.
		return !automatic || !getSkipClasses().contains(getDmInterface(dmClass));
	}

	/**
	 * Flushes the recorded data buffer to the internal storage if buffer is
	 * full.
	 */
	private void processBufferIfFull() {
		// The full list is detached and replaced under the lock, so the add that follows goes into
		// the new buffer. For example, with max 10000, the 10001st record starts a flush of 10000
		// entries and becomes entry one of the fresh list.
		List<InputData> prevList = null;
		synchronized (this) {
			if (isBufferFull()) {
				prevList = buffer;
				buffer = new ArrayList<InputData>();
			}
		}
		if (prevList != null) {
			final List<InputData> prevBuffer = prevList;
			// Processing runs on another thread outside the lock, so the recording thread does not
			// wait. getRecordedInputDataUsed and clearRecords wait for this flush.
			FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
				@Override
				public void run() {
					processBuffer(prevBuffer);
				}
			}, null);
			synchronized (flushTasks) {
				// Finished flushes are dropped, so they and their emptied buffers are not kept.
				flushTasks.removeIf(f -> f.isDone());
				flushTasks.add(task);
			}
			flushExecutor.execute(task);
		}
	}

	/**
	 * Waits until all flushes started so far have finished.
	 */
	private void awaitFlushThreads() {
		List<FutureTask<Void>> tasks;
		synchronized (flushTasks) {
			tasks = new ArrayList<FutureTask<Void>>(flushTasks);
			flushTasks.clear();
		}
		boolean interrupted = false;
		for (FutureTask<Void> task : tasks) {
			// A flush that no thread has started yet runs here; the executor then finds it done.
			task.run();
			while (!task.isDone()) {
				try {
					task.get();
				} catch (InterruptedException e) {
					interrupted = true;
				} catch (ExecutionException e) {
					logger.error("Failed to process recorded input data", e.getCause());
				}
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Returns whether the data buffer is full.
	 * 
	 * @return see above.
	 */
	public boolean isBufferFull() {
		return buffer.size() >= maxBufferSize;
	}

	/**
	 * Processes the recorded data buffer and stores the data in the map
	 * maintaining the data for this instance.
	 * 
	 * @param prevList
	 *            see above.
	 */
	public void processBuffer(List<InputData> prevList) {
		// A set per class removes duplicates: recording the same class with ID 5 twice gives one
		// entry. CopyOnWriteArraySet lets a reader iterate while a flush thread adds.
		for (InputData item : prevList) {
			Long inputSolutionId = item.inputSolutionId;

			Set<Long> inputSolutionIdList = solIdMap.get(item.dmClass);

			if (inputSolutionIdList == null) {
				synchronized (solIdMap) {
					inputSolutionIdList = solIdMap.get(item.dmClass);
					if (inputSolutionIdList == null) {
						inputSolutionIdList = new CopyOnWriteArraySet<Long>();
						solIdMap.put(item.dmClass, inputSolutionIdList);
					}
				}
			}
			inputSolutionIdList.add(inputSolutionId);
		}
		// Empties the list passed in. When called from getRecordedInputDataUsed, that is the live
		// buffer.
		prevList.clear();
	}

	/**
	 * Fetches the solution ID for the passed data.
	 * 
	 * @param data
	 *            see above.
	 * @return the solution ID or Long.MIN_VALUE if getSolutionId() was not
	 *         found or an exception occurred.
	 */
	private InputData processDataItem(Object data) {
		Method getSolutionIdMethod;
		try {
			getSolutionIdMethod = getGetSolutionIdMethod(data.getClass());
			if (getSolutionIdMethod == null) {
				return new InputData(data.getClass(), Long.MIN_VALUE);
			}
			// A primitive long return is boxed by invoke. A null return makes the InputData
			// constructor throw, which the catch below turns into Long.MIN_VALUE.
			return new InputData(data.getClass(), (Long) getSolutionIdMethod
					.invoke(data));
		} catch (Exception e) {
			/*
			 * Any exception is logged rather than propagated, so that recording
			 * does not stop the execution.
			 */
			logger.error(e.getClass().getSimpleName()
					+ " with object of class " + data.getClass().getName(), e);
			e.printStackTrace();
			return new InputData(data.getClass(), Long.MIN_VALUE);
		}
	}

	/**
	 * Returns the method "getSolutionId" for the given DM class.
	 * 
	 * @param dataClass
	 *            see above.
	 * @return method or null if class does not have a "getSolutionId" method.
	 */
	public Method getGetSolutionIdMethod(Class<?> dataClass) {
		// The negative cache is checked first. A class goes into at most one of the two caches and
		// stays there until reset().
		if (noSolutionIdSet.contains(dataClass)) {
			return null;
		}
		if (getSolutionIdMap.containsKey(dataClass)) {
			return getSolutionIdMap.get(dataClass);
		}
		try {
			// getMethod also finds inherited public methods. A null parameter array means the
			// no-argument overload.
			Method m = dataClass.getMethod("getSolutionId", (Class<?>[]) null);
			Class<?> returnType = m.getReturnType();
			boolean returnTypeAsExpected = returnType.equals(Long.class)
					|| returnType.equals(long.class);

			// A getSolutionId declared on GaiaRootImpl itself counts as absent, so such classes
			// record Long.MIN_VALUE. An override in a subclass is accepted. Only a wrong return
			// type is warned about.
			if (returnTypeAsExpected
					&& (m.getDeclaringClass() != GaiaRootImpl.class)) {

				getSolutionIdMap.put(dataClass, m);
				return m;
			} else {
				if (!returnTypeAsExpected) {
					logger.warn(dataClass.getName()
							+ " has a getSolutionId() method returning "
							+ m.getReturnType().getName());
				}
				noSolutionIdSet.add(dataClass);
				return null;
			}
		} catch (NoSuchMethodException e) {
			noSolutionIdSet.add(dataClass);
			return null;
		}

	}

	/**
	 * Returns the main DM interface defining the passed class. This method
	 * should only really be called for automatically recorded DM classes.
	 * 
	 * @param dmClass
	 *            see above.
	 * @return see above.
	 * @throws GaiaException
	 *             if class is unknown for the GaiaFactory.
	 */
	private String getDmInterface(Class<?> dmClass) throws GaiaException {
		try {
			// Maps the implementation class to its DM definition via the GaiaFactory class map. A
			// missing class surfaces as a GaiaConfigurationException.
			return GaiaFactory.getClassMap().getDefinition(dmClass).getName();
		} catch (ClassNotFoundException e) {
			throw new GaiaConfigurationException(e);
		}
	}

	/**
	 * Creates an InputDataUsed object. Called only after all data has been
	 * processed and its solution IDs fetched.
	 * 
	 * @param dmClass
	 *            the recorded DM Class used.
	 * @param inputSolutionId
	 *            the found solution ID.
	 * @return see above.
	 * @throws GaiaException
	 *             if class is unknown for GaiaFactory
	 */
	private InputDataUsed createInputDataUsed(Class<?> dmClass,
			Long inputSolutionId) throws GaiaException {
		InputDataUsed item = InputDataTracker.getEmptyInputDataUsed();
		item.setInputDmType(getDmInterface(dmClass));
		item.setInputSolutionId(inputSolutionId);
		return item;
	}

	/**
	 * Gets the recorded input data used so far, grouped by class and solution
	 * ID. The returned data is unique in the sense that no DM class is listed
	 * with the same solution ID more than once.
	 * 
	 * @return see above.
	 * @throws GaiaException
	 *             if some class is unknown for GaiaFactory.
	 */
	public ArrayList<InputDataUsed> getRecordedInputDataUsed()
			throws GaiaException {

		// Pending records are folded in on this thread first, so recent records appear in the
		// result.
		awaitFlushThreads();
		processBuffer(buffer);

		ArrayList<InputDataUsed> inputDataUsed = new ArrayList<InputDataUsed>();
		// One item per (recorded class, ID) pair, in map order rather than recording order.
		// Uniqueness is per recorded class: two classes sharing a DM interface each yield their
		// own item.
		for (Class<?> dmClass : solIdMap.keySet()) {
			Set<Long> idList = solIdMap.get(dmClass);
			for (Long solutionId : idList) {
				if (solutionId == null) {
					throw new NullPointerException(
							"Null solution ID in recorded data -- this is horribly wrong!");
				}
				InputDataUsed used = createInputDataUsed(dmClass, solutionId);
				inputDataUsed.add(used);
			}
		}
		return inputDataUsed;
	}

	/**
	 * Clears all records belonging to this class.
	 */
	public void clearRecords() {
		// Only this instance's data is cleared. The static method caches and skip list remain
		// until reset().
		awaitFlushThreads();
		buffer.clear();
		solIdMap.clear();
	}
}
