/*
 * Accepts a transit only if its index is at least 1 and its processing flags have the low four
 * bits, bit 0x20 and bit 0x400 all clear.
 */
package gaia.cu1.tools.satellite.coordtrafo.utils;

import gaia.cu1.mdb.cu3.id.dm.AstroElementary;

public class DefaultAstroTransitFilter implements AstroTransitFilter {

  @Override
  public boolean useTransit(AstroElementary ae, int transitIdx) {
    
    short procFlags = ae.getCcdProcFlags()[transitIdx];
    return transitIdx >= 1 && 
                ((procFlags & 0xF) == 0) && 
                ((procFlags & 0x20) == 0) &&
                ((procFlags & 0x400) == 0);
  }
}
