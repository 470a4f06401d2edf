package gaia.cu1.tools.util.measurement;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.LongAverager;
import gaia.cu1.tools.util.Measurement;
import gaia.cu1.tools.util.RMIUtils;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.rmi.RemoteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GlobalTimer is a {@link LongAverager}-based {@link Measurement} which can publish its measurements to a running
 * GlobalMeasurementService. For this to happen the {@link GlobalMeasurementFactory} must be utilized to instantiate these global
 * versions.
 * 
 * Given the LongAverager base the methods to obtain measurements that are available are similar. One can query the number of
 * measurements taken and the values for minimum time, maximum time, average time, standard deviation between the sampled times and
 * the total time accumulated by the measurements. Also, since this implements the special {@link GlobalMeasurement} interface one
 * can retrieve the Id and Name for this timer obtained when requested through the {@link GlobalMeasurementFactory}.
 * <p>
 * Note that as with the base {@link LongAverager} this timer also only computes the times between calls to the {@link #start()} and
 * {@link #stop()} methods. So it is your responsibility to check that these calls are made at the correct timings.
 * <p>
 * In addition to using a GlobalTimer in a single thread to compute and publish timings its aggregation capabilities can be used to
 * compute the total time spent by different threads that execute concurrently. To accomplish this, the child threads can be given
 * individual GlobalTimer's which need to be {@link #start()}ed and {@link #stop()}ped around the scope of computation for which they
 * are to measure the execution time of one iteration by the timer. They should then be {@link #publish()}ed in order to reach the
 * global aggregation service. Upon completion of all the child threads a parent thread would {@link #add(GlobalTimer)} those child
 * timers and {@link #publish()} them.
 * 
 * This is shown in the example below.
 * 
 * <pre>
 * <code>
 * // Starting main parent timer [invalid until stopped]
 * final GlobalTimer parentTimer = GlobalMeasurementFactory.getGlobalTimer("parentGlobalTimerName", true);
 * 
 * // Worker thread class.
 * public class MyRunnable implements Runnable {
 *   public void run() {
 *     // Obtain thread-specific timer [invalid until stopped]
 *     GlobalTimer childTimer = GlobalMeasurementFactory.getGlobalTimer("additionalTimerName", true);
 * 
 *     childTimer.start();
 *     // do x iterations
 *     for(int i=0; i<x; i++) {
 *       // do work
 *       // Add a new measurement [all accumulated measurements valid until stopped]
 *       childTimer.stop();
 *       // Update running parent timer [all accumulated measurements valid until stopped]
 *       parentTimer.add(childTimer);
 *       // Publishing to GlobalMeasurementService
 *       parentTimer.publish();
 *       // Starting a test iteration [all accumulated measurements invalid until stopped]
 *       childTimer.start();
 *     }
 *     // Finish any current pending tests [all accumulated measurements valid until stopped (if active)]
 *     childTimer.stop();
 *   }
 * }
 * 
 * // Spawn worker threads and wait for completion
 * 
 * parentTimer.stop();
 * logger.info(parentTimer);
 * </code>
 * </pre>
 * 
 * @see GlobalMeasurementFactory
 * @see GlobalTimer
 * @see GlobalMeasurementService
 */
public class GlobalTimer extends LongAverager implements GlobalMeasurement  {

    private static Logger logger = LoggerFactory.getLogger(GlobalTimer.class);

    private static final long serialVersionUID = 1L;
    /**
     * Maximum number of attempts to talk to the {@link GlobalMeasurementService} before giving up on a particular RMI operation.
     */
    private static final int MAX_ATTEMPTS = PropertyLoader.getPropertyAsInt(GlobalTimer.class.getName() + ".MaxPublishAttempts");

    /**
     * A registered {@link GlobalMeasurementService} instance to which measurements are sent when {@link #publish()} is called.
     */
    private static volatile GlobalMeasurementService globalMeasurementService = null;

    /**
     * Time of the last start of the timer
     */
    private long lastStart;

    /**
     * Is timer currently running? After {@link #start()} is called timer will be running.
     */
    private boolean isRunning;

    /**
     * Keeping track of timer id
     */
    private String id;

    /**
     * Keeping track of timer name
     */
    private String name;

    /**
     * Number of items processed between measurements.
     */
    private long itemCount;

    /**
     * Type of items processed.
     */
    private String itemType = "";

    /**
     * 
     * @see gaia.cu1.tools.util.measurement.GlobalMeasurement#setId(java.lang.String)
     */
    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * 
     * @see gaia.cu1.tools.util.measurement.GlobalMeasurement#setName(java.lang.String)
     */
    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Only one lookup at a time runs, because this synchronizes on the class. The result is cached
     * for all later calls.
     */
    private static GlobalMeasurementService getService() throws GaiaException {
        if (globalMeasurementService == null) {
            synchronized (GlobalTimer.class) {
                if (globalMeasurementService == null) {
                    globalMeasurementService = (GlobalMeasurementService)RMIUtils.getRemoteServer(GlobalMeasurementService.class);
                }
            }
        }
        return globalMeasurementService;
    }

    private static void clearServiceReference() {
        if (globalMeasurementService != null) {
            synchronized (GlobalTimer.class) {
                if (globalMeasurementService != null) {
                    globalMeasurementService = null;
                }
            }
        }
    }

    /**
     * Start the timer. If the timer is already running <code>stop()</code> is called first.
     */
    public void start() {
        // Restarting records the running interval as a sample first, so that time is not lost.
        if (isRunning) {
            stop();
        }
        lastStart = System.currentTimeMillis();
        isRunning = true;
    }

    /**
     * Stop the timer and add measurement.
     */
    public void stop() {
        // isRunning is not checked, so a second stop records the time since the same start again.
        long delta = System.currentTimeMillis() - lastStart;
        isRunning = false;
        // Records the elapsed milliseconds as one sample in the LongAverager statistics.
        add(delta);
        isRunning = false;
    }

    /**
     * In addition to resetting the contents of the counter this also stops the timer.
     */
    @Override
    public void reset() {
        add(0L);
        super.reset();
        // itemCount is kept by this class, not by LongAverager, so it is cleared here.
        itemCount = 0;
        // Marked as stopped, so the next start does not record a sample first.
        isRunning = false;
    }

    /**
     * Add items processed.
     * 
     * @param count Add number of items processed.
     */
    public void addItems(long count) {
        itemCount += count;
    }

    /**
     * @return Number of items processed.
     */
    public long getItemCount() {
        return itemCount;
    }

    /**
     * @return The item type specified with {@link #setItemType(String)}.
     * 
     * @see #setItemType(String)
     */
    public String getItemType() {
        return itemType;
    }

    /**
     * @param itemType A description of the items processed.
     * 
     * @see #getItemType()
     */
    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    /**
     * Aggregates another GlobalTimer into this one. Useful to combine timing information from multi-threaded computing.
     * 
     * @param timer The timer to add.
     */
    public void add(GlobalTimer timer) {
        // An empty source changes nothing.
        if (timer.n == 0) {
            return;
        }
        // An empty target takes the source's statistics and item count wholesale. id, name and
        // itemType stay as they were.
        if (n == 0) {
            itemCount = timer.itemCount;
            n = timer.n;
            mean = timer.mean;
            S = timer.S;
            currentMin = timer.currentMin;
            currentMax = timer.currentMax;
            accumDeltas = timer.accumDeltas;
            last = timer.last;
        } else if (timer.n == 1) {
            // A single-sample source is added as its one value, updating the statistics
            // incrementally.
            add(timer.last);
            itemCount += timer.itemCount;
        } else if (n == 1) {
            itemCount += timer.itemCount;
            n = timer.n;
            mean = timer.mean;
            S = timer.S;
            currentMin = timer.currentMin;
            currentMax = timer.currentMax;
            accumDeltas = timer.accumDeltas;
            add(last);
        } else {
            itemCount += timer.itemCount;
            // Counts, totals and extremes combine, and the mean is recomputed from the total. For
            // example, 3 samples totalling 300 ms and 2 totalling 500 ms give n = 5 and mean 160.
            double n1 = n;
            double delta = timer.mean - mean;
            n += timer.n;
            currentMin = currentMin < timer.currentMin ? currentMin : timer.currentMin;
            currentMax = currentMax > timer.currentMax ? currentMax : timer.currentMax;
            accumDeltas += timer.accumDeltas;
            mean = accumDeltas / n;
            S += timer.S + delta * delta * n1 * timer.n / n;
        }
    }

    /**
     * @return String representation of timer. Example:
     * 
     * <pre>
     * Timer: aggregateReferences        Total time :        3519 ms processed:     102328 [count]
     * Samples:     22 Average:  159.95+-   53.4557 [   111,   441 ]
     * </pre>
     */
    @Override
    public String toString() {
        // Two lines: the name is padded to 40 characters and the total to 11 digits, followed by
        // count, average, deviation and the [min, max] range.
        return String.format("Timer: %-40s Total time : %11d ms processed: %10d %-30s\n" + "Samples: %6d Average: %9.2f+-%9.4f [ %5d, %5d ]", name, accumDeltas, itemCount, itemType, measurements(), avg(),
                stdDev(), min(), max());
    }


    @Override
    public void addMeasurement(Measurement measurement) throws ClassCastException {
        // Any measurement that is not a GlobalTimer throws ClassCastException.
        add((GlobalTimer)measurement);
    }

    @Override
    public GlobalTimer clone() {
        // A field-by-field copy that includes running state and start time. The service stores
        // these copies, so later changes to this timer do not reach them.
        GlobalTimer clone = new GlobalTimer();
        clone.id = id;
        clone.name = name;
        clone.isRunning = isRunning;
        clone.lastStart = lastStart;
        clone.itemCount = itemCount;
        clone.itemType = itemType;
        clone.n = n;
        clone.mean = mean;
        clone.S = S;
        clone.currentMin = currentMin;
        clone.currentMax = currentMax;
        clone.accumDeltas = accumDeltas;
        clone.last = last;
        return clone;
    }

    /**
     * Returns a reset, already started timer, or null when the factory fails; the failure is only
     * logged. For example, String.class gives the item type "String objects".
     */
    public static GlobalTimer getGlobalTimer(String name, Class<?> itemType) {
        GlobalTimer timer = null;
        try {
            timer = GlobalMeasurementFactory.getGlobalTimer(name, true);
            timer.setItemType(itemType.getSimpleName() + " objects");
            timer.start();
        } catch (GaiaException e) {
            logger.warn("Couldn't obtain global GlobalTimer with name " + name, e);
        }
        return timer;
    }

    /**
     * A null timer, as getGlobalTimer returns on failure, is ignored.
     */
    public static void publishTimer(GlobalTimer timer, long itemCount) {
        if (timer != null) {
            timer.stop();
            timer.addItems(itemCount);
            timer.publish();
        }
    }

    /**
     * Makes up to MaxPublishAttempts + 1 tries; a value of 2 gives 3 tries. There is no pause
     * between tries, and failures are logged, not thrown.
     */
    public void publish() {
        boolean published = false;
        int attempts = 0;
        do {
            GlobalMeasurementService gms = null;
            try {
                gms = getService();
            } catch (GaiaException e) {
                logger.warn("Couldn't obtain GlobalMeasurementService referent to send timer " + getName() + ".", e);
            }
            if (gms != null) {
                try {
                    // Sent with its own name as the category. The service stores a copy or merges
                    // it into the existing entry with this name.
                    gms.addMeasurement(getName(), this);
                    published = true;
                } catch (RemoteException e) {
                    logger.warn("Could not send timer " + getName() + " to the GlobalMeasurementService.", e);
                    // Drops the cached stub so the next try looks up the service again.
                    clearServiceReference();
                }
            }
        } while (!published && attempts++ < MAX_ATTEMPTS);
    }
}
