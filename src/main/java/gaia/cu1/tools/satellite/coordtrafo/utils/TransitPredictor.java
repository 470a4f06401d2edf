package gaia.cu1.tools.satellite.coordtrafo.utils;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.stats.Statistics;
import gaia.cu1.tools.satellite.coordtrafo.ComrsEvent;
import gaia.cu1.tools.satellite.coordtrafo.GaiaCoordinateCentral;
import gaia.cu1.tools.satellite.coordtrafo.WrsEvent;
import gaia.cu1.tools.satellite.fieldangles.EtaZetaZero;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.util.GaiaFactory;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * In-memory lightweight class to predict expected transit time and position
 * from a set of base transits.
 */
public class TransitPredictor {
  protected final Logger logger = LoggerFactory.getLogger(this.getClass());
  
  /** Maximum number of iterations for estimating the optimum */
  private int MAX_ITER = 200;

  /** Max allowed norm of the u1 vector (per second) */
  private double MAX_U1_NORM = 5.e-7; 
  
  /**
   * Outlier removal replaces this field with a new list, so the list passed to the constructor is
   * not modified.
   */
  ArrayList<WrsEvent> usedBaseTransits;
  
  /** Index of transit used as reference in the baseTransit array */
  int refTransitIdx = 0;
  
  /** 
   * Boolean telling whether outliers should be cut off or not.
   * With such filtering some potentially valid transits will be eliminated.
   */
  boolean withOutlierHandling = false;
  
  /**
   * Each thread gets its own TimeLinearDirection, reused and refitted on every prediction in that
   * thread.
   */
  ThreadLocal<TimeLinearDirection> tld = new ThreadLocal<TimeLinearDirection>() {
    @Override
    protected TimeLinearDirection initialValue() {
      return new TimeLinearDirection();
    }
  };
  

  public TransitPredictor(ArrayList<WrsEvent> baseTransits) {
    this.usedBaseTransits = baseTransits;
  }

  
  public boolean isWithOutlierHandling() {
    return withOutlierHandling;
  }


  public void setWithOutlierHandling(boolean withOutlierHandling) {
    this.withOutlierHandling = withOutlierHandling;
  }


  public ArrayList<WrsEvent> getUsedBaseTransits() {
    return usedBaseTransits;
  }


  /**
   * @param targetStripNum CCD strip number of the predicted transit
   * @param targetGateNum Gate number of the predicted transit
   * @return The predicted transit
   * @throws GaiaException
   */
  public synchronized WrsEvent getPredictedTransit(byte targetStripNum, byte targetGateNum) throws GaiaException {

    // Optimize
    TimeLinearDirection tldRef = optimizeSamplePoints(withOutlierHandling);

    // Outlier removal may have shortened the list, so refTransitIdx is clamped before use.
    checkTransitInterpolator();
    
    // The reference transit from which to interpolate
    EtaZetaZero etaZetaZero = GaiaFactory.getEtaZetaZero();
    WrsEvent refTransit = usedBaseTransits.get(refTransitIdx);
    byte refTransitCcdRowNum = refTransit.getCcdRowNumber();
    
    double etaRef = etaZetaZero.getEta0(refTransitCcdRowNum, refTransit.getCcdStripNumber(), refTransit.getGateNumber());
    double etaXp = etaZetaZero.getEta0(refTransitCcdRowNum, targetStripNum, targetGateNum);
      
    // Predict the expected transit time (the eta-parameter simply increase linearly with transit time, ie dEta=dt*scanrate
    double deltaT =  GMath.radToArcsec(etaRef - etaXp)/BasicParam.Satellite.SCANRATE_NOMINAL;
    GaiaTime tXp = refTransit.toSrs().toComrs().getTime();
    // plus shifts tXp in place.
    tXp.plus(new Secs(deltaT));
    
    // Final prediction
    GVector3d dirComrsXp = tldRef.eval(tXp);
    GaiaCoordinateCentral gcc = GaiaCoordinateCentral.get();
    // The fitted u1 is passed along as the direction's rate of change.
    ComrsEvent comrsBpRpRvs = gcc.getComrsEvent(tXp, dirComrsXp, tldRef.getU1());
    
    // The prediction keeps the reference transit's FOV and CCD row; only strip and gate change.
    return comrsBpRpRvs.toWrs(refTransit.getFov(), refTransitCcdRowNum, targetStripNum, targetGateNum);
  }
  
  /**
   * Fits the time-linear direction to the ComRS directions of the base transits.
   * 
   * @param detectOutliers If true, outliers are removed and the fit is repeated
   * @return The fitted time-linear direction
   * @throws GaiaException
   */
  private TimeLinearDirection optimizeSamplePoints(boolean detectOutliers) throws GaiaException {
    
    int N = usedBaseTransits.size();
    if (N == 0) {
      throw new GaiaException("No sample directions available to predict the transit");
    }
    GVector3d[] sampleDirs = new GVector3d[N];
    GaiaTime[] sampleTimes = new GaiaTime[N];

    for (int i=0; i<N; i++) {
      // NB! Make sure we use the same ComRS frame for optimization and prediction
      ComrsEvent comrsEvent = usedBaseTransits.get(i).toSrs().toComrs();
      sampleDirs[i] = comrsEvent.getDirection();
      sampleTimes[i] = comrsEvent.getTime();
    }

    TimeLinearDirection tldRef = tld.get(); 
    
    // Fewer than three transits give no fit: the direction is fixed at the first transit, and
    // refTransitIdx is not changed here.
    if (N < 3) {
      // Use first transit, set u1=(0,0,0)
      tldRef.setU0Nullu1(sampleDirs[0], sampleTimes[0]);
    }
    else {
      // Fit the sample directions relative to the middle transit
      refTransitIdx = N/2;
      // Middle transit as reference, e.g. N=7 -> index 3.
      tldRef.setSamplePoints(sampleDirs, sampleTimes, sampleTimes[refTransitIdx]);
      // Both u0 and u1 are always fitted first.
      tldRef.optimize(MAX_ITER, true);
      
      // Optionally, optimize again after eliminating outliers
      if (detectOutliers) {
        // May shorten usedBaseTransits and refit once on the reduced set. The nested call passes
        // false, so recursion stops there.
        detectAndEliminateOutliers();
      }
      
      N = usedBaseTransits.size();
      
      // Check that the optimized time derivative vector has a valid norm. Otherwise, use reference point only
      if (N < 5 && tldRef.getU1().norm() > MAX_U1_NORM) {
        // Use reference point only
        refTransitIdx = N/2;
        tldRef.setU0Nullu1(sampleDirs[refTransitIdx], sampleTimes[refTransitIdx]);
      }
    }
    // Normalize u0
    tldRef.getU0().normalize();
    
    return tldRef;
  }
  
  /**
   * Identify possible outliers among the sample transits, 
   * eliminate them from the list 'usedBaseTransits' and optimize again
   * 
   * @throws GaiaException
   */
  private void detectAndEliminateOutliers() throws GaiaException {
    
    TimeLinearDirection tldRef = tld.get();
    
    // Eliminate outliers and run the optimizer again
    GVectorNd resVec = tldRef.getResidualNorms();
    int N = resVec.dimensionality();
    
    // Estimate a robust standard deviation
    double p90 = Statistics.percentile(resVec, .9);
    double p10 = Statistics.percentile(resVec, .1);
    // A zero or degenerate spread, such as an exact fit, would give a useless threshold, so
    // nothing is removed.
    if (p90 <= p10 || p90 == 0 || p10 == 0) {
      // Don't do outlier handling - return unchanged
      return;
    }
    
    // Starts at N and is decremented for each kept transit, leaving the number removed.
    int nOutliers = N;
    double maxRes = Math.abs(3*(p90 - p10));
    
    ArrayList<WrsEvent> newEvents = new ArrayList<WrsEvent>();
    for (int i=0; i<N; i++) {
      if (Math.abs(resVec.get(i)) <= maxRes) {
        // NB! Not an outlier - copy it to the new array 
        newEvents.add(usedBaseTransits.get(i));
        nOutliers--;
      }
    }
    
    // Replace original
    usedBaseTransits = newEvents;
    
    // Refits only if something was removed.
    if (nOutliers > 0) {
      // Optimize again with outliers handling switched off
      optimizeSamplePoints(false);
    }
  }
  
  private void checkTransitInterpolator() throws GaiaException {
    // Update 'refTransitIdx' if the number of sample points has changed
    if (usedBaseTransits == null || usedBaseTransits.isEmpty()) {
      throw new GaiaException("No transit interpolator after optimization");
    }
    int N = usedBaseTransits.size();
    // E.g. the list shrinks from 9 to 4 while the index is 4 -> the index becomes 2.
    if (refTransitIdx >= N) {
      refTransitIdx = N/2;
    }
  }
  
  public TimeLinearDirection getTimeLinearDirection() {
    return tld.get();
  }
}
