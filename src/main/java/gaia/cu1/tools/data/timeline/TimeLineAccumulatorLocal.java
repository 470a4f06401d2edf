/*
 * Records GaiaRoot objects in a TimelineDataCollector and sends the collector's map to a
 * TimeLineAccumulatorClient from one background thread. startTimeLineClient gets the client from
 * GaiaFactory, wraps it and calls start, which starts the network client and then creates the
 * single-thread executor. start must run before commitPendingObjects or shutdown, because both
 * submit to that executor. shutdown queues a final send and then a task that stops the network
 * client, and it waits until the executor has run both.
 */
package gaia.cu1.tools.data.timeline;

import gaia.cu1.gaiatools.timeline.dm.Data;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generic class for adding timeline data collected in the client side to be
 * submitted to the timeline server
 *
 */
public class TimeLineAccumulatorLocal {

  private static Logger logger = LoggerFactory.getLogger(TimeLineAccumulatorLocal.class);

  private ExecutorService submitDataService;

  private TimeLineAccumulatorClient timeLineServer;

  private final TimelineDataCollector dataCollector = new TimelineDataCollector();

  /**
   * Nothing is started here, so start must be called before committing or shutting down.
   */
  public TimeLineAccumulatorLocal(TimeLineAccumulatorClient timelineClient) {
    this.timeLineServer = timelineClient;
  }

  public void add(GaiaRoot gaiaRoot) throws GaiaException {
    dataCollector.record(gaiaRoot);
  }

  /**
   * The key is built from the TimeLineAccumulator interface name plus ".enabled", not from this
   * class name.
   */
  public static boolean isEnabled() {
    String propertyKey = TimeLineAccumulator.class.getName() + ".enabled";
    return PropertyLoader.getPropertyAsBoolean(propertyKey);
  }

  /**
   * Returns null when the factory or start throws GaiaException, so callers must check for null;
   * runtime exceptions are not caught.
   */
  public static TimeLineAccumulatorLocal startTimeLineClient() {
    TimeLineAccumulatorLocal accumulator;
    try {
      // first get the client (which might be a network client)
      TimeLineAccumulatorClient timelineClient = GaiaFactory.getInstance(false,
          TimeLineAccumulatorClient.class);

      // we use the client (which might be a network client) to send data to the
      // server:
      accumulator = new TimeLineAccumulatorLocal(timelineClient);
      accumulator.start();
    } catch (GaiaException e) {
      accumulator = null;
      logger.error("Failed to instantiate the TimeLineAccumulator", e);
    }
    return accumulator;
  }

  public void start() throws GaiaException {
    // The network client is started first; if it throws, no executor is created and the field
    // stays null.
    timeLineServer.startNetworkClient();
    // A single thread runs the submit and shutdown tasks one at a time, in the order they were
    // submitted.
    submitDataService = Executors.newSingleThreadExecutor(new java.util.concurrent.ThreadFactory() {
      private final ThreadFactory factory = Executors.defaultThreadFactory();

      public Thread newThread(Runnable r) {
        Thread t = factory.newThread(r);
        String oldName = t.getName();
        // Renames a thread such as pool-1-thread-1 to timeline-client-1-thread-1.
        t.setName(oldName.replace("pool", "timeline-client")); // example:
                                                               // [pool-1-thread-1]
        return t;
      }
    });
  }

  /**
   * One Runnable is reused for every commit; because the executor runs one task at a time, its
   * runs never overlap.
   */
  private final SubmitToServer submitTask = new SubmitToServer();

  public class SubmitToServer implements Runnable {
    public void run() {
      getAndSubmitTimelineData();
    }

    private void getAndSubmitTimelineData() {
      Map<String, Map<Integer, Data>> data = dataCollector.getDataMap();
      // An empty map makes no remote call.
      if (data.isEmpty()) {
        return;
      }
      try {
        timeLineServer.addToRemote(data);
      } catch (RuntimeException e) {
        logger
            .error(
                "There was a problem sending data to the timeline server.  Please check whether the server is overloaded "
                    + "or whether there is a network problem.", e);
        if (e.getCause() instanceof InterruptedException) {
          Thread.currentThread().interrupt();
        }
      }

    }
  }

  /**
   * Running on the executor places the stop after every send queued before it.
   */
  public class ShutdownClient implements Runnable {
    public void run() {
      try {
        timeLineServer.stopNetworkClient();
      } catch (GaiaException | RuntimeException e) {
        logger.warn("There was a problem shutting down the timeline JBoss client", e);
      }
    }
  }


  public void addAllObjects(Iterable<? extends GaiaRoot> gaiaRootList) {
    for (GaiaRoot g : gaiaRootList) {
      addObject(g);
    }
  }

  /**
   * Catches Throwable, so a failing object is logged and skipped and addAllObjects carries on with
   * the rest.
   */
  public void addObject(GaiaRoot row) {
    try {
      add(row);
    } catch (Throwable e) {
      logger.error("Error adding data to the TimeLine", e);
    }
  }

  public void commitPendingObjects() {
    // Throws RejectedExecutionException once shutdown has run; before start the executor field is
    // null.
    submitDataService.submit(submitTask);
  }

  public void shutdown() {

    try {
      // Queues a last send of whatever the collector still holds, ahead of the client stop.
      submitDataService.submit(submitTask);
    } catch (RejectedExecutionException e1) {
      logger.error(
          "Final time line submitTask rejected.  Some data may not have been sent to the timeline.",
          e1);
    }

    try {
      submitDataService.submit(new ShutdownClient());
    } catch (RejectedExecutionException e1) {
      logger.error("Could not submit the command to shut down the timeline jboss client.", e1);
    }
    // The executor stops accepting tasks, but the two tasks already queued still run.
    submitDataService.shutdown();

    boolean isFinished = false;
    // Waits in five-minute rounds, with no limit, until the executor ends. An interrupt restores
    // the flag and stops waiting while the queued tasks may still be running.
    while (!isFinished) {
      try {
        isFinished = awaitTermination(5, TimeUnit.MINUTES);
        if (!isFinished) {
          logger.warn("Waiting for timeline to commit pending data");
        }
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        logger.warn(
            "Interrupted waiting for pending data to be committed to the timeline.  Will not wait any longer.",
            e);
        break;
      }
    }

  }

  public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
    return submitDataService.awaitTermination(timeout, unit);
  }

}
