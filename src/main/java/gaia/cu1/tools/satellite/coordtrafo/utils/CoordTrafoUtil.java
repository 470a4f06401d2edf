/*
 * Turns an AstroElementary's per-transit observing times, gates and AC positions into WrsEvents
 * through GaiaCoordinateCentral, keeping only transits the pluggable filter accepts. The kept
 * events are returned paired with their indices in the elementary's arrays. When only one AC
 * position is stored, later positions are extrapolated linearly from the first transit using an AC
 * rate read from the attitude.
 */
package gaia.cu1.tools.satellite.coordtrafo.utils;

import gaia.cu1.mdb.cu3.id.dm.AstroElementary;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.TimeContext;
import gaia.cu1.tools.satellite.coordtrafo.GaiaCoordinateCentral;
import gaia.cu1.tools.satellite.coordtrafo.SrsEvent;
import gaia.cu1.tools.satellite.coordtrafo.WrsEvent;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;

import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.math3.util.Pair;

public class CoordTrafoUtil {
  /**
   * Consulted once per transit during conversion; the constructor installs the default filter and
   * the setter may replace it between calls.
   */
  protected AstroTransitFilter astroFilter = null;
  
  
  public CoordTrafoUtil() {
    astroFilter = new DefaultAstroTransitFilter();
  }
  
  
  public void setAstroTransitFilter(AstroTransitFilter astroFilter) {
    this.astroFilter = astroFilter;
  }
  
  
  @SuppressWarnings("unchecked")
  public Pair<ArrayList<WrsEvent>, int[]> convertIdAstroElementrary(AstroElementary ae) throws GaiaException {

    // Number of transits
    int nTransits = ae.getObservingTime().length;
    // Everything below reads index 0 of the per-transit arrays, so an empty elementary is rejected
    // here.
    if (nTransits <= 0) {
      throw new GaiaException("Elementary with ID="+ae.getTransitId()+" contains no SM/AF transits. How can this be?");
    }
    GaiaCoordinateCentral gcc = GaiaCoordinateCentral.get();
    
    ArrayList<WrsEvent> afTransits = new ArrayList<WrsEvent>(nTransits);

    long transitId = ae.getTransitId();
    byte ccdRowNum = TransitIdParser.getCcdRow(transitId);
    FOV fov = TransitIdParser.getFovEnum(transitId);
    
    // Indices of the transits that are used
    ArrayList<Integer> transIdx = new ArrayList<Integer>();

    // With more than one stored AC position each transit uses its own entry; otherwise only entry
    // 0 exists and serves as the reference.
    boolean have2D = ae.getMu().length > 1;
    
    // Use the SM to compute the AC scanrate
    double muRef = ae.getMu()[0];
    long smObsTime = ae.getObservingTime()[0];
    byte smStripNum = (byte)(fov.isPrecedingTelescope() ? 1 : 2);
      
    // The rate needs an attitude query, so it is computed only when extrapolation is needed.
    double muRate = have2D ? 0 : getSmAcRate(gcc, smObsTime, fov, ccdRowNum, smStripNum, ae.getGates()[0], muRef);

    // Convert AE into array of WrsEvents
    for (int trIdx=0; trIdx<nTransits; trIdx++) {
      
      long obmt = ae.getObservingTime()[trIdx];
      // Later transits map to strip index plus two, e.g. index 1 to strip 3; index 0 is overridden
      // just below.
      byte ccdStripNum = (byte)(trIdx+2);
      
      if(trIdx == 0) { //SM strip numbers unavailable in AEs, assume nominal values
        ccdStripNum = smStripNum;
      }
      
      // Check if the current transit should be considered for prediction
      if (astroFilter.useTransit(ae, trIdx)) {
        // Recording the array index keeps the returned int array parallel to the event list, so
        // each event can be traced back to its transit.
        transIdx.add(Integer.valueOf(trIdx));

        byte gateNum = ae.getGates()[trIdx];
        double mu = 0;
        
        if (have2D) {
          // Use available 2-D 'mu'
          mu = ae.getMu()[trIdx]; 
        }
        else {
          // Compute 'mu' based on SM reference from above and AC scanrate
          double dt = 1.e-9*(ae.getObservingTime()[trIdx]-smObsTime);
          // Example: a transit 4.4e9 ns after the first gives dt = 4.4 s and mu = muRef +
          // 4.4*muRate.
          mu = muRef + muRate*dt;
        }
        
        WrsEvent wrsEvent = gcc.getWrsEvent(obmt, fov, ccdRowNum, ccdStripNum, gateNum, mu);
        afTransits.add(wrsEvent);
      }
    }
        
    // If the filter rejects every transit, both the list and the index array are empty.
    return new Pair<ArrayList<WrsEvent>,int[]>(afTransits, ArrayUtils.toPrimitive(transIdx.toArray(new Integer[0])));
  }

    
  /**
   * Builds the first transit's WrsEvent and converts it to SRS for its field angles. It then reads
   * the AC component of the attitude rates there and scales it by pixels per radian.
   */
  private double getSmAcRate(GaiaCoordinateCentral gcc, long obmt, FOV fov, byte ccdRowNum, byte ccdStripNum, byte gateNum, double mu) throws GaiaException {
    // Inverse of the AC pixel size in radians
    double oneOverAcAnglePerPixel = 1/GMath.microasToRad(1000*BasicParam.Satellite.CCD_PIXELANGULARAREA_AC_MILLIARCSECOND);
    AttitudeDataServer<? extends Attitude> attServ = gcc.getAttitudeDataServer();
    TimeContext tc = attServ.getTimeContext();
      
    WrsEvent wrsEvent = gcc.getWrsEvent(obmt, fov, ccdRowNum, ccdStripNum, gateNum, mu);

    SrsEvent srsEvent = wrsEvent.toSrs();
    double acRate = attServ.getAttitude(obmt).getAlAcRates(fov, srsEvent.getEta(), srsEvent.getZeta())[1];
    // Puts back the time context that was read before the attitude lookup.
    attServ.setTimeContext(tc);

    return acRate*oneOverAcAnglePerPixel;
  }

}
