/*
 * Compares each source's observed along-scan centroid positions with a model built from its
 * parallax and proper motion, and collects the residuals and a per-source goodness-of-fit
 * statistic into two histograms that can be shown on screen or written as images. check must run
 * before either plot method, because it creates the histograms. It also resets chi2 and npoints
 * for each source, and checkLpc adds one term per transit to them. Every key in sources must also
 * be a key in lpcs, since the matching centroid is used without a null check.
 */
package gaia.cu1.tools.satellite.coordtrafo.lpc;

import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.mdb.cu3.localplanecoords.dm.FovTransitInfo;
import gaia.cu1.mdb.cu3.localplanecoords.dm.LpcCentroid;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.graphics.JFreeChartPlotter;
import gaia.cu1.tools.graphics.Plotter;
import gaia.cu1.tools.graphics.dataset.GaiaDataset;
import gaia.cu1.tools.graphics.dataset.HistogramDataset;
import gaia.cu1.tools.graphics.datasetimpl.HistogramDatasetImpl;
import gaia.cu1.tools.time.JulianYears;
import gaia.cu1.tools.time.NanoSecs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckLpc{

  private static Logger logger = LoggerFactory.getLogger(CheckLpc.class);

  private HistogramDataset wDiffHistogram; 
  private HistogramDataset gofHistogram;

  /**
   * Running sum of squared, error-normalised along-scan residuals for the current source, filled
   * by checkLpc.
   */
  private double chi2 = 0;
  private int npoints;

  public void check(Map<Long,AstrometricSource> sources,Map<Long,LpcCentroid> lpcs) throws GaiaException, IOException
  {
    wDiffHistogram = new HistogramDatasetImpl("wdiff[mas] ",100,-10,10,-50,50);
    wDiffHistogram.setTitle("Wdiff");
    gofHistogram = new HistogramDatasetImpl("GoF ",100,-10,10,-100,40);
    gofHistogram.setTitle("GOF");
    
    npoints=0;
    chi2=2;

    int countLpc = 0, countFov=0, countSrc = 0;
    int nssCandidates=0, nssCandidatesTrue=0;
    for (Long l:sources.keySet()) {
      long sid=l;
      AstrometricSource c=sources.get(sid);
      LpcCentroid l1=lpcs.get(sid);
      logger.debug(l1.getSourceId() + " " + c.getSourceId());
      if (countSrc++ % 1000 == 0){
	 logger.info("Processed " + countSrc + " varpi " + c.getVarpi());
      }
      
      chi2 = 0.0;      
      npoints = 0;
      
      for (FovTransitInfo f : l1.getTransits()){
	checkLpc(c,f);
	countFov++;
      }      
      // With five subtracted, a source with five or fewer transits gets a degree-of-freedom value
      // of zero or less. The candidate test below excludes such sources, but their goF is still
      // added to the histogram.
      double degFreedom = npoints - 5;
      // Converts chi2 to an approximately standard-normal value by the Wilson–Hilferty cube-root
      // transform. For example, 15 transits give degFreedom 10, and chi2 10 gives
      // sqrt(45)*(1+2/90-1), which is about 0.149.
      double goF = Math.sqrt(9 * degFreedom/2) * (Math.pow((chi2/degFreedom), 1./3) + 2./(9*degFreedom) - 1);
      if (Double.isInfinite(chi2)) logger.info("444");
      gofHistogram.add(goF);
      if (goF > 3 && degFreedom > 0){
        nssCandidates++;
      }
      countLpc++;
      if (countLpc % 1000 == 0) {
        logger.info("Processed " + countLpc + " lpcs and "+ countFov + " fovs "+
            " nssCandidates " + nssCandidates + "/" + nssCandidatesTrue);
        logger.info("chi2 " + chi2 + " Gof " + goF  + " degFreedom "+ degFreedom);      
      }
    }
    logger.info("sigma " + wDiffHistogram.getPercentile(95)/6);
    logger.info("Processed " + countLpc + " lpcs and "+ countFov + " fovs "+
        " nssCandidates " + nssCandidates + "/" + nssCandidatesTrue);

  }

  public void plotToScreen() {
    plotHisto(wDiffHistogram, true, null, "");
    plotHisto(gofHistogram, true, null, "");
  }

  public void plotToDir(File dir, String pref) {
    plotHisto(wDiffHistogram, false, dir, pref);
    plotHisto(gofHistogram, false, dir, pref);
  }

  /**
   * A directory is needed only when writing to file. The image is written to dir/pref plus the
   * title plus ".png", and plot failures are logged, not thrown.
   */
  protected void plotHisto(HistogramDataset h, boolean toScreen, File dir, String pref) {
    h.setVisibleInLegend(false);
    ArrayList<GaiaDataset<?>> list = new ArrayList<GaiaDataset<?>>();
    list.add(h);
    Plotter plotter = new JFreeChartPlotter();
    if (toScreen) {
      final JFrame plotFrame = new JFrame(h.getKey());
      plotFrame.setContentPane(plotter.getPanel(list));
      plotFrame.pack();
      plotFrame.setVisible(true);
      // The default close action is disabled so that the listener handles closing. Closing any
      // plot window ends the whole JVM.
      plotFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      plotFrame.addWindowListener(new WindowAdapter() {
        @Override
        public void windowClosing(WindowEvent e) {
          plotFrame.setVisible(false);
          System.exit(0);
        }
      });
    } else {
      File out = new File(dir.getAbsolutePath() + File.separatorChar + pref
          + h.getTitle() + ".png");
      try {
        plotter.plot(out, 1024, h);
      } catch (Exception e) {
        logger.error(e.getMessage());
      }
    }
  }

  Random generator = new Random();
  Random generatorG = new Random();
  static long cc=0;

  /**
   * Predicts the along-scan position from parallax and proper motion only, and records the
   * residual for the source.
   */
  private void checkLpc(AstrometricSource s, FovTransitInfo fovTransitInfo) throws GaiaException {
    
    // observation epoch in Julian years, offset from the reference epoch
    double epoch = new NanoSecs(fovTransitInfo.getObsTime()-new JulianYears(2).asNanoSecs()).asJulianYears() - 4.5;

    double parDer[] = new double[5];
    parDer[0] = Math.sin(fovTransitInfo.getScanPosAngle());
    parDer[1] = Math.cos(fovTransitInfo.getScanPosAngle());
    parDer[2] =  fovTransitInfo.getVarPiFactorAl(); 
    parDer[3] = epoch * parDer[0]; 
    parDer[4] = epoch * parDer[1]; 
    double w = fovTransitInfo.getCentroidPosAl();

    // For example, varpi 2 with factor 0.5, plus muAlphaStar 10 at epoch 1 with sine 0.6, plus
    // zero muDelta, gives wc = 1 + 6 = 7.
    double wc =  s.getVarpi() * parDer[2]
        + s.getMuAlphaStar() * parDer[3] 
            + s.getMuDelta() * parDer[4];
    
    double diff = w - wc;
    logger.debug("Time[days]: "+ (new NanoSecs(fovTransitInfo.getObsTime()).asDays()-730.5) +
        " epoch offset[years]" + epoch*365.25 + " wdiff =  " + diff*1000 + " w= " + w + " wc= " + wc);
    wDiffHistogram.add(diff);

    // A zero along-scan error makes this term, and so chi2, infinite.
    chi2 += Math.pow((diff/fovTransitInfo.getCentroidPosErrorAl()),2);
    if (Double.isInfinite(chi2)) logger.debug("Chi2 is Infinite (NaN)"); 
    npoints++;
  }
  
}
