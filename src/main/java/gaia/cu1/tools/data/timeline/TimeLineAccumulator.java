package gaia.cu1.tools.data.timeline;

import gaia.cu1.gaiatools.timeline.dm.Data;

import java.util.Map;

/**
 * Adding more data to the timeline server need to implement this interface
 *
 */
public interface TimeLineAccumulator {

  /*
   * add all the timeline data collected in the map to the
   * TimeLineAccumulatorServer each item in the map is a different dmClass to be
   * stored/updated Then the Map stores for every dmClass, a number of Data
   * objects corresponding to different revolutions
   */
  public void addToRemote(Map<String, Map<Integer,Data>> dmMap);
}
