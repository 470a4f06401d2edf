/*
 * Data-model interface for a serializable astrometric record: identifiers, transit times, AL and
 * AC position data with errors, strips, CCD row and pixel columns, most of them as getter and
 * setter pairs.
 */
package gaia.cu1.tools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dm.GaiaRootRange;

import java.io.Serializable;

public interface AgisAstroElementary extends GaiaRoot, GaiaRootRange, Serializable {
 public long getId();
 public void setId(long sourceId);
 public long getSourceId();
 public void setSourceId(long v);
 public long getTransitId();
 public void setTransitId(long v);
 public long[] getTransitTimes();
 public void setTransitTimes(long[] v);
 public double[] getAlPositionErrors();
 public void setAlPositionErrors(double[] v);
 public byte[] getStrips();
 public void setStrips(byte[] v);
 /**
  * Telescope, the preceding-telescope flag and the detection time are read-only here; no setter is
  * declared for them.
  */
 public byte getTelescope();
 public boolean isPrecedingTelescope();
 public double[] getAcPositions();
 public void setAcPositions(double[] v);
 public double[] getAcPositionErrors();
 public void setAcPositionErrors(double[] v);
 public byte[] getAcPositionStrips();
 public void setAcPositionStrips(byte[] v);
 public short getCcdRow();
 public void setCcdRow(short v);
 public short[] getPixelColumns();
 public void setPixelColumns(short[] v);
 public long getDetectionTime();
}
