/*
 * Counts occurrences of a label into Data records, one record per revolution, each holding a
 * counts array with one bin per binSize seconds of the nominal scan period. The bin size and the
 * step cap come from properties under the TimeLineAccumulator name, and the period comes from
 * BasicParam. addDataToMap creates a revolution's record on first use and adds one to each bin
 * covered by a point or a span.
 */
package gaia.cu1.tools.data.timeline;

import gaia.cu1.gaiatools.timeline.dm.Data;
import gaia.cu1.gaiatools.timeline.dmimpl.DataImpl;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.time.Hours;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimelineDataCalculator {
  
  private static final Logger logger = LoggerFactory.getLogger(TimelineDataCalculator.class);

  private final double binSize = PropertyLoader.getPropertyAsDouble(TimeLineAccumulator.class.getName() + ".binSize");
  private final long binSizeNs = new Secs(binSize).asNanoSecs();
  private final double maxBins = PropertyLoader.getPropertyAsDouble(TimeLineAccumulator.class.getName() + ".maxBins");
  private final long scanPeriodNanos = new Hours(BasicParam.Satellite.SCANPERIOD_NOMINAL).asNanoSecs();
  /**
   * For example, a 21600 s period with binSize 60 gives 360 + 0.5, which truncates to 360 bins.
   */
  private final int numberOfBins = (int) (new NanoSecs(scanPeriodNanos).asSecs() / binSize + 0.5); // round to nearest

  // timeEnd == -1 means a single point in time (transit related)
  public void addDataToMap(Map<Integer, Data> dataMap, String label, long time, long timeEnd) {
    // A timeEnd of -1 makes the loop end equal to the start, so exactly one step runs.
    long loopEndTime;
    if (timeEnd == -1) {
      loopEndTime = time;
    } else {
      loopEndTime = timeEnd;
    }
    // The step moves ti to the start of the next bin. With a scan period of 100 ns and a bin of 10
    // ns, ti = 123 gives 123 - 3 + 10 = 130.
    int nBins = 0;
    // Steps from the start time to the start of each following bin, so a span counts once in every
    // bin it covers, possibly across several revolutions.
    for (long ti = time; ti <= loopEndTime; ti = ti - (ti % scanPeriodNanos) % binSizeNs + binSizeNs) {
      int revolutionNumber = (int) (ti / scanPeriodNanos);
      int binNumber = (int) ((ti - revolutionNumber * scanPeriodNanos) / binSizeNs);
      // A step whose bin is out of range still creates the revolution's record but adds no count.
      if (binNumber < 0 || binNumber > (numberOfBins - 1)) {
        logger.info("Wrong binNumber " + binNumber + " for dmClass " + label
            + " and revolution " + revolutionNumber);
        binNumber = -1;
      }
      Data o = dataMap.get(revolutionNumber);
      if (o == null) {
        o = new DataImpl();
        dataMap.put(revolutionNumber, o);
      }
      // Initialisation happens only once per record, so transitRelated is taken from the call that
      // first creates the record.
      if (o.getCounts() == null) {
        o.setDmClassName(label);
        o.setCounts(new int[numberOfBins]);
        o.setRevolutionNumber(revolutionNumber);
        o.setTransitRelated(timeEnd != -1 ? false : true);
      }
      if (binNumber != -1) {
        o.getCounts()[binNumber] += 1;
        // NTotal grows once per call, only in the first step's record, and only if that step's bin
        // is valid.
        if (ti == time) {
          o.setNTotal(o.getNTotal() + 1);
        }
      }
      // The post-increment breaks on the step where nBins was equal to maxBins. With maxBins 3,
      // four steps are counted.
      if (nBins++ == maxBins) {
        logger.info("Record " + label + " spans from " +
            time + " to  " + loopEndTime + " only " + maxBins + " added");
        break;
      }
    }
  }

  public double getBinSize() {
    return binSize;
  }

  public long getBinSizeNs() {
    return binSizeNs;
  }

  public double getMaxBins() {
    return maxBins;
  }

  public long getScanPeriodNanos() {
    return scanPeriodNanos;
  }

  public int getNumberOfBins() {
    return numberOfBins;
  }
}
