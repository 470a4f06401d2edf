/*
 * Extends the accumulator with start and stop calls for the network client that carries submitted
 * data.
 */
package gaia.cu1.tools.data.timeline;

import gaia.cu1.tools.exception.GaiaException;

public interface TimeLineAccumulatorClient extends TimeLineAccumulator {

  public void startNetworkClient() throws GaiaException;

  public void stopNetworkClient() throws GaiaException;
}
