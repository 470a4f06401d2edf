package gaia.cu1.tools.dal.file.test;

import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.file.FitsGaiaTable;
import gaia.cu1.tools.dataset.OrderedXYDataSet;
import gaia.cu1.tools.dataset.XYDataSet;
import gaia.cu1.tools.test.dm.AgisAstroElementary;
import gaia.cu1.tools.test.dm.AstroElementaryGroup;
import gaia.cu1.tools.test.dm.TableTester;
import gaia.cu1.tools.test.dmimpl.AgisAstroElementaryImpl;
import gaia.cu1.tools.test.dmimpl.AstroElementaryGroupImpl;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.ui.ApplicationFrame;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tests the compression gain when storing multiple Elementaries in a group vs one by one.
 * Prints a graph:
 *  X: All elem means in one file and Elem Means grouping level is on or off for that particular field.
 *  Or mean the stored one by one. Otherwise N means number of elementaries grouped per file.
 *  Y file size in MB.
 */

public class ElementaryCompressionGainViewer {
    
  /**
   * Static cache shared by fillElementary and fillGroup. It is loaded only while empty, so
   * whichever method runs first decides how many elementaries it holds.
   */
  private static ArrayList<AgisAstroElementary> aeArr = new ArrayList<AgisAstroElementary>();
  private final Logger logger = LoggerFactory.getLogger(getClass());
  private String[] fields = {"id", "sourceId", "transitId", "detectionTime", "ccdRow",
                             "transitTimes", "alPositionErrors", "strips", "acPositions",
                             "acPositionStrips", "acPositionErrors", "pixelColumns",
                             "All"};
  
  public static void main(String[] args) {    
    try {
      ElementaryCompressionGainViewer viewer = new ElementaryCompressionGainViewer();      
      viewer.setUp();      
      viewer.storeElementaries();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * n is only logged. Every cached elementary is added and committed one at a time. size is the
   * file size in MB read after each commit, so it is the size after the last commit.
   */
  public double fillElementary(int n) throws Exception {
    if (aeArr.isEmpty()) {      
      // load in mem all elementaries a first time
      FitsGaiaTable fg = new FitsGaiaTable(PropertyLoader.getProperty("gaia.cu1.tools.dal.file.FileStore.location")
            + File.separator + "agis_elementary.fit");
      int i = 0;
      // next() is evaluated before the counter check, so at most 10000 rows are cached. Once the
      // limit is hit, the row just read is not added.
      while (fg.next() && i++ != 10000) {
        AgisAstroElementaryImpl ae = new AgisAstroElementaryImpl();
        ae.populate(fg);
        aeArr.add(ae);
      }
    }
    logger.info("n =  " + n);
    double size = 0;
    Store st = GaiaFactory.getStore();
    for (int i = 0; i < aeArr.size(); i++) {
      st.addObject(aeArr.get(i));
      st.commit();
      size = new File(PropertyLoader.getProperty("gaia.cu1.tools.dal.file.FileStore.location") + File.separator
              + "agis_elementary_0.bin").length() / 1024.0 / 1024.0;
      // Logs progress every 1000 elementaries, starting with the first.
      if (i % 1000 == 0) {
        logger.info("size[" + i + "]= " + size);
      }
    }

    return size;
  }

  public double fillGroup(int n) throws Exception {
    if (aeArr.isEmpty()) {
      // load in mem all elementaries a first time
      FitsGaiaTable fg = new FitsGaiaTable(PropertyLoader.getProperty("gaia.cu1.tools.dal.file.FileStore.location")
          + File.separator + "agis_elementary.fit");
      // This loads the whole file. Because storeElementaries calls fillElementary first, the cache
      // normally already holds at most 10000 entries.
      while (fg.next()) {
        AgisAstroElementaryImpl ae = new AgisAstroElementaryImpl();
        ae.populate(fg);
        aeArr.add(ae);
      }
    }
    logger.info("aeArr.size " + aeArr.size());
    Store st = GaiaFactory.getStore();
    double size = 0;
    // The bound is aeArr.size(). With 10 cached and n = 3, i takes 0, 3, 6 and 9, which
    // gives four groups.
    for (int i = 0; i < aeArr.size(); i = i + n) {
      AgisAstroElementary[] aeArray = new AgisAstroElementary[n];

      // j stops at the end of the cache, so slots past it stay null in the array handed to the
      // group.
      for (int j = 0; j < n && i + j < aeArr.size(); j++) {
        aeArray[j] = aeArr.get(i + j);
      }
      AstroElementaryGroup aeGroup = new AstroElementaryGroupImpl();
      aeGroup.setAstroElementaryArr(aeArray);
      st.storeObject(aeGroup);
      // As in fillElementary, size is the file size after the last stored group.
      size = new File(PropertyLoader.getProperty("gaia.cu1.tools.dal.file.FileStore.location")
          + File.separator + "elementary_group_0.bin").length() / 1024.0 / 1024.0;
    }
    logger.info("size = " + size + " " + new File(PropertyLoader.getProperty("gaia.cu1.tools.dal.file.FileStore.location") + File.separator
            + "elementary_group_0.bin").length() / 1024.0 / 1024.0);
    return size;
  }

  /**
   * fields supplies the series names, one per data set.
   */
  private void plot(XYDataSet[] xyData) throws Exception {
    XYPlot plot = MultipleDataSetPlot.createPlot(xyData, fields);
    // The position 25, 100 is in plot data coordinates, not pixels.
    XYTextAnnotation annotation = new XYTextAnnotation("Grouping level", 25, 100); 
    annotation.setFont(new Font("SansSerif", Font.PLAIN, 12));
    plot.addAnnotation(annotation);
    JFreeChart chart = new JFreeChart("Elementaries Size vs Grouping Level", JFreeChart.DEFAULT_TITLE_FONT, plot, true);
    ChartPanel chartPanel = new ChartPanel(chart, true, true, true, false, true);
    chartPanel.setPreferredSize(new Dimension(500, 300));
    ApplicationFrame af = new ApplicationFrame("Demo");
    af.setContentPane(chartPanel);
    af.pack();
    af.setVisible(true);
  }

  public void setUp() throws Exception {
    PropertyLoader.load("gaiatools.properties");
    PropertyLoader.load("gaiatest.properties", true);

    PropertyLoader.setProperty("gaia.cu1.tools.dal.Store", "gaia.cu1.tools.dal.file.FileStore");
    PropertyLoader.setProperty("gaia.cu1.tools.table.gaia.cu1.tools.test.dm.AstroElementary", "elementary_test");
    PropertyLoader.setProperty("gaia.cu1.tools.test.dm.AstroElementary.commit", "1000000000");
    PropertyLoader.setProperty("gaia.cu1.tools.test.dm.TableTester.commit", "1000000000");
    // make sure arrays aren't set in properties from other runs (they do not have any defaults)
    System.getProperties().remove("gaia.cu1.tools.test.dm.TableTester.astroElementaryArray");
    System.getProperties().remove("gaia.cu1.tools.test.dm.TableTester.astroElementary");
    GaiaFactory.getStore().setWhereRangeProperty(TableTester.class, "longval between ? and ?");
    
  }
  
  public void storeElementaries() throws Exception {    
    OrderedXYDataSet[] xyDataComp = new OrderedXYDataSet[fields.length];
    
    // For all the fields (0-11) and last one '12' for all fields at the same time.
    for (int i = 0; i < fields.length; i++) {
      // i is also the index of the name in fields, so each series is labelled with the field it
      // measured. The last index stands for all fields.
      AgisAstroElementaryImpl.setField(i);
      xyDataComp[i] = new OrderedXYDataSet();
      // all in one file, one by one.
      xyDataComp[i].add(1, fillElementary(10000));
      // 2, 3, 4, 5, 10, 20, 50, 100, 200 elementaries grouped per file.
      xyDataComp[i].add(2, fillGroup(2));
      xyDataComp[i].add(3, fillGroup(3));
      xyDataComp[i].add(4, fillGroup(4));
      xyDataComp[i].add(5, fillGroup(5));
      xyDataComp[i].add(10, fillGroup(10));
      xyDataComp[i].add(20, fillGroup(20));
      xyDataComp[i].add(50, fillGroup(50));
      xyDataComp[i].add(100, fillGroup(100));
      xyDataComp[i].add(200, fillGroup(200));
      // This is the first ordinate (one by one) over the last (groups of 200). For example, 50 MB
      // over 10 MB logs 5.
      logger.info("RATIO " + xyDataComp[i].getOrdinateValues()[0] / xyDataComp[i].getOrdinateValues()[xyDataComp[i].getOrdinateValues().length-1]);
    }
    plot(xyDataComp);

    // wait
    try {
      // Blocks so the chart window stays open. An interrupt ends the method quietly.
      while (true) {
        Thread.sleep(1000000000000L);
      }
    } catch (InterruptedException e) {
      return;
    }
  }
}
