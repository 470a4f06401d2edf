package gaia.cu1.tools.data.timeline;

import gaia.cu1.gaiatools.timeline.dm.Data;
import gaia.cu1.gaiatools.timeline.dm.LastData;
import gaia.cu1.gaiatools.timeline.dmimpl.LastDataImpl;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.jboss.JbossObjectSource;
import gaia.cu1.tools.infra.jboss.ObjectProvider;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class managing timeline data which is stored periodically
 * 
 *
 */

@Deprecated
public class TimeLineAccumulatorServer implements TimeLineAccumulator {
  private static Logger logger = LoggerFactory.getLogger(TimeLineAccumulatorServer.class);
  // Timeline data is stored in separated HashMap in memory depending on the
  // dmClass's
  // and the revolution number. Every time the client side calls remote data will
  // be stored
  // in memory.
  private Map<String, Map<Integer,Data>> serverData = new HashMap<>();

  // During each minute (lastMinute) all updates to the last data are aggregated
  // in the LastData object (lastData)
  private int lastMinute = -1;
  private LastData lastData = null;

  private DatabaseStore st;
  // In adition to this data aggregation each lastDataTimeRes minutes
  private long writeTime = (long) (PropertyLoader.getPropertyAsDouble(TimeLineAccumulator.class.getName()
      + ".writeTime") * 60.0 * 1000.0);
  /**
   * The writeTime property is in minutes and is converted above to milliseconds, so 0.5 gives
   * 30000 ms. lastDataTimeRes is the LastData bucket width in minutes; zero makes the division in
   * addLatest throw ArithmeticException.
   */
  private int lastDataTimeRes = PropertyLoader.getPropertyAsInt(TimeLineAccumulator.class.getName()
      + ".lastDataTimeRes");
  private Thread writeThread;
  private Thread cleanThread;
  private boolean running = true;
  /**
   * Batches from addToRemote wait here until the write thread drains them. Access is guarded by
   * the queue's own monitor.
   */
  private Stack<Map<String, Map<Integer,Data>>> queue;
  /**
   * Set by the write thread for a whole write cycle, which also holds the serverData lock. The
   * clean thread waits while it is true, and clears under the same lock, so serverData is not
   * cleared mid-write.
   */
  private volatile boolean writePendig;


  public TimeLineAccumulatorServer() throws GaiaException {
    // this thread removes periodically data from memory hence ensuring no
    // write/clean conflict
    cleanThread = new Thread() {
      public void run() {
        while (running) {
          try {
            // Clears the in-memory cache once a day. Records are then reloaded from the store by
            // loadFromStore when new data for them arrives.
            Thread.sleep(((long) 1000) * 3600 * 24);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          // Skips clearing when the cache is empty; otherwise polls every second until no write is
          // pending.
          boolean cleared = serverData.size() == 0 ? true : false;
          while (!cleared) {
            if (!writePendig) {
              logger.info("Clearing " + serverData.size());
              synchronized (serverData) {
                serverData.clear();
              }
              cleared = true;
            } else {
              try {
                logger.info("Waiting to clear");
                Thread.sleep(1000);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
            }
          }
        }
      }
    };
    queue = new Stack<Map<String, Map<Integer,Data>>>();
    cleanThread.setDaemon(true);
    cleanThread.setName("timeline-accserver-clean");
    cleanThread.start();
  }


  /**
   * This class has to be started dedicated server
   * 
   * @param args
   * @throws GaiaException
   */
  public static void main(String args[]) throws GaiaException {

    // Base properties are loaded first, then optional server-specific overrides; a missing file is
    // only logged.
    PropertyLoader.load();
    try {
      PropertyLoader.load("timelineserver.properties");
    } catch (Exception e) {
      logger.info("timelineserver.properties not present");
    }
    startJBossServer();
    try {
      // Keeps the main thread alive while the JBoss source serves requests.
      Thread.sleep(Long.MAX_VALUE);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  public static JbossObjectSource<TimeLineAccumulator> startJBossServer() throws GaiaException {
    String url = JBossTimeLineClientFromProperties.getTimeLineServerUrl();
    JbossObjectSource<TimeLineAccumulator> jbossSource =
        new JbossObjectSource<TimeLineAccumulator>(TimeLineAccumulator.class, url, true,
            new ObjectProvider<TimeLineAccumulator>() {
              @Override
              public TimeLineAccumulator getObject() throws GaiaException {
                // Every call builds a new server instance with its own cache, queue and clean
                // thread.
                return new TimeLineAccumulatorServer();
              }
            });
    jbossSource.start();
    return jbossSource;
  }

  /**
   * Stops only the clean thread; the write thread loops until the process ends.
   */
  public void shutDown() {
    running = false;
    cleanThread.interrupt();
  }

  @Override
  public void addToRemote(Map<String, Map<Integer,Data>> remoteData) {
    synchronized (queue) {
      // The write thread is created on the first data, under the queue lock, so only one is
      // started per instance.
      if (writeThread == null) {
        startWriteThread();
      }

      // debug
      for (Map<Integer,Data> r : remoteData.values()) {
        for (Data d : r.values()) {

          logger.info("Add to Remote " + d.getRevolutionNumber() + " " + d.getDmClassName()
              + "  " + d.getCounts()[0]);

          // Assumes every incoming Data has a non-null, non-empty counts array.
          if (d.getCounts()[0] > 0)
            logger.info("Bin 0 filled for dmClass " + d.getDmClassName() + " and revolution "
                + d.getRevolutionNumber());
          else
            logger.info("Bin 0 empty for dmClass " + d.getDmClassName() + " and revolution "
                + d.getRevolutionNumber());
        }
      }
      // end debug
      queue.push(remoteData);// add data to the queue
    }
  }

  // remote data is processed periodically, i.e. each writeTime
  private void startWriteThread() {
    // started only when there is data
    writeThread = new Thread(new Runnable() {
      public void run() {
        try {
          // One store is borrowed for the thread's whole life and shared with the writeLastData
          // threads. A failure to borrow it, or to roll it back, ends the loop, and no further
          // writes happen.
          st = (DatabaseStore) StorePools.getDefaultPool().borrowObject();
          while (true) {
            try {
              // An interrupt only shortens the wait.
              Thread.sleep(writeTime);
            } catch (InterruptedException e) {
            }

            // Order: merge the queued batches into serverData and LastData, then write all cached
            // records, then flush the LastData bucket if its minute has passed.
            if (queue.size() > 0) {
              synchronized (serverData) {
                logger.info("Processing " + queue.size() + " elements in the queue");
                writePendig = true;
                processQueuedData();
                logger.info("Writting Data");
                try {
                  writeData();
                } catch (GaiaException e) {
                  // The failed write is rolled back; the cached records are written again in the
                  // next cycle.
                  logger.error("Error writing data ", e);
                  st.rollback();
                }
                logger.info("Writting last Data");
                writeLastData();
                logger.info("Processing done");
                writePendig = false;
              }
            }
          }
        } catch (GaiaException e) {
          logger.error("Error writing data ", e);
        }

      }
    });
    writeThread.setDaemon(true);
    writeThread.setName("timeline-acc-write");
    writeThread.start();
  }

  private void processQueuedData() {
    try {
      synchronized (queue) {
        // This first pass creates a map for every class, so the second pass can call
        // serverData.get(c) without a null check.
        for (Map<String, Map<Integer,Data>> remoteData : queue) {
          for (String c : remoteData.keySet()) {
            if (serverData.get(c) == null)
              serverData.put(c, new HashMap<Integer,Data>());
          }
        }
        // The stack pops newest first; totals do not depend on the order because counts are
        // summed.
        while (!queue.empty()) {
          Map<String, Map<Integer,Data>> remoteData = queue.pop();
          for (String c : remoteData.keySet()) {
            for (Data d : remoteData.get(c).values()) {
              // if the C DM class record does not exist in the server side
              // (memory)
              // load it from COTS and add the value to it.
              if (serverData.get(c).get(d.getRevolutionNumber()) == null) {
                // When the record is not cached, it is seeded from the stored one so totals
                // continue after a daily clear. If none is stored, the incoming object itself
                // becomes the cached record.
                Data prev = loadFromStore(d);
                if (prev == null) {
                  logger.info("New record " + d.getDmClassName() + " revolution "
                      + d.getRevolutionNumber());
                  serverData.get(c).put(d.getRevolutionNumber(), d);
                } else {
                  logger.info("Add to existing1 " + d.getDmClassName() + " revolution "
                      + d.getRevolutionNumber());
                  serverData.get(c).put(prev.getRevolutionNumber(), prev);
                  add(serverData.get(c).get(d.getRevolutionNumber()), d);
                }
              } else {
                logger.info("Add to existing2 " + d.getDmClassName() + " revolution "
                    + d.getRevolutionNumber());
                add(serverData.get(c).get(d.getRevolutionNumber()), d);
              }
              // Deep copy, because d may now be the cached record, and later adds to it must not
              // change the LastData entry.
              addLatest(GaiaFactory.deepCopy(d));
            }
          }

        }
      }
    } catch (Exception e) {
      // Entries not yet popped stay queued for the next cycle.
      logger.error("Error processing data", e);
    }

  }


  // This function aggregate data during a minute to the lastData object and if
  // more than one minute is completed stores in COTS
  private synchronized void addLatest(Data d) {
    // Bucket index is elapsed minutes divided by lastDataTimeRes. For example, 125 minutes at
    // resolution 10 gives bucket 12, stored as update minute 120.
    int minute = (int) new NanoSecs(TimeFactory.newEarthTime("now").getElapsedNanoSecs()).asMins()
        / lastDataTimeRes;
    // In the same bucket, merge into the entry with the same class and revolution, or append a new
    // one.
    if (minute == lastMinute) {
      Data prevData = null;
      for (Data di : lastData.getUpdates()) {
        if (di.getDmClassName().equals(d.getDmClassName())
            && di.getRevolutionNumber() == d.getRevolutionNumber()) {
          prevData = di;
          break;
        }
      }
      if (prevData != null)
        add(prevData, d);
      else
        lastData.getUpdates().add(d);
    } else {

      LastData ld = new LastDataImpl();
      ld.setUpdateMinute(minute * lastDataTimeRes);
      ld.setUpdates(new ArrayList<Data>());
      ld.getUpdates().add(d);
      // On a new bucket, the previous one, if non-empty, is written on a separate thread before
      // being replaced.
      if (lastData != null && lastData.getUpdates().size() > 0) {
        final LastData toWrite = lastData;
        writeLastData(toWrite);
      }
      lastData = ld;
      lastMinute = minute;
    }
  }

  // same as above
  private synchronized void writeLastData() {
    // Called after each write cycle so a finished bucket is flushed even when no new data rolls it
    // over; it is replaced by an empty bucket.
    int minute = (int) new NanoSecs(TimeFactory.newEarthTime("now").getElapsedNanoSecs()).asMins()
        / lastDataTimeRes;
    if (minute != lastMinute) {
      LastData ld = new LastDataImpl();
      ld.setUpdateMinute(minute * lastDataTimeRes);
      ld.setUpdates(new ArrayList<Data>());

      // send data to be written
      if (lastData != null && lastData.getUpdates().size() > 0) {
        final LastData toWrite = lastData;
        writeLastData(toWrite);
      }

      lastData = ld;
      lastMinute = minute;
    }
  }

  private void writeLastData(final LastData toWrite) {
    // Each write runs on its own thread and uses the shared borrowed store st.
    new Thread(new Runnable() {
      public void run() {
        try {
          st.addObject(toWrite);
          st.commit(LastData.class);
        } catch (GaiaDataAccessException e) {
          logger.error("Error writting data ", e);
        }
      }
    }).start();
  }

  // look for data in the store
  private Data loadFromStore(Data d) throws GaiaException {
    ObjectFactory<Data> df = new ObjectFactory<Data>(Data.class);
    Data dataStored[] =
        df.lookupRange(new Object[] {d.getRevolutionNumber(), d.getDmClassName()});
    if (dataStored.length == 0) {
      return null;
    } else if (dataStored.length == 1) {
      logger.info("Loaded " + d.getDmClassName() + " revolution " + d.getRevolutionNumber()
          + " Bin 0 " + dataStored[0].getRevolutionNumber());
      return dataStored[0];
    } else {// TODO: this should never happen but we should resolve it
            // adding the data together.
      logger.info("Got too many records for " + d.getDmClassName() + " revolution "
          + d.getRevolutionNumber() + " Bin 0 " + dataStored[0].getRevolutionNumber());
      return dataStored[0];
    }
  }

  // write all accumulated data in the store
  public void writeData() throws GaiaException {
    synchronized (serverData) {
      ObjectFactory<Data> df = new ObjectFactory<Data>(Data.class);
      for (String c : serverData.keySet()) {
        for (Data d : serverData.get(c).values()) {
          // Every cached record is rewritten with a fresh update time each cycle, not only the
          // changed ones.
          d.setUpdateTime(TimeFactory.newEarthTime("now").getElapsedNanoSecs());

          // debug
          logger.info("WRITE " + d.getDmClassName() + " " + d.getRevolutionNumber() + "  "
              + d.getCounts()[0] + "   " + d.getNTotal());
          // / add/update data before writting to the store
          Data dataStored[] =
              df.lookupRange(new Object[] {d.getRevolutionNumber(), d.getDmClassName()});
          // Insert when absent, update when one exists. Several matches throw and abort the whole
          // write before the commit.
          if (dataStored.length == 0) {
            st.addObject(d);
          } else if (dataStored.length == 1) {
            st.updateObject(d);
          } else {// this should never happen
            throw new GaiaException("Got " + dataStored.length + " for "
                + d.getDmClassName() + " " + d.getRevolutionNumber());
          }
          if (d.getCounts()[0] > 0)
            logger.info("WriteData Bin 0 filled for dmClass " + d.getDmClassName()
                + " and revolution " + d.getRevolutionNumber());
          else
            logger.info("WriteData Bin 0 empty for dmClass " + d.getDmClassName()
                + " and revolution " + d.getRevolutionNumber());
        }
      }
      // A single commit covers all records of the cycle.
      st.commit(Data.class);
      logger.info("WRITE DONE");
    }
  }


  // generic method for adding data
  private void add(Data d1, Data d2) {
    // d2's counts array must be at least as long as d1's.
    for (int i = 0; i < d1.getCounts().length; i++) {
      d1.getCounts()[i] += d2.getCounts()[i];
    }
    d1.setNTotal(d1.getNTotal() + d2.getNTotal());
  }

}
