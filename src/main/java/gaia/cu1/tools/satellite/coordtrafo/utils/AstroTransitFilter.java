package gaia.cu1.tools.satellite.coordtrafo.utils;

import gaia.cu1.mdb.cu3.id.dm.AstroElementary;

/**
 * Decides, per transit index of an elementary, whether that transit is used as a base for
 * prediction.
 */
public interface AstroTransitFilter {
  /**
   * If true, transit will be considered for prediction, otherwise not.
   */
  public boolean useTransit(AstroElementary ae, int transitIdx);
}
