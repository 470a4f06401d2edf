/*
 * Tests a low-accuracy OBT/OBMT time transformation whose data has two segments, so the OBMT-OBT
 * offset jumps partway through. getData supplies that data from the generator's
 * createTwoSegmentFile, and the inherited helpers (transformToObmt, obmtRoundTrip, tcbRoundTrip,
 * check) run the transformations against it. The tests check a point after the jump and round
 * trips in both directions. main plots the residual of getDifference across the jump in a Swing
 * window.
 */
package gaia.cu1.tools.time.trafos.test;

import gaia.cu1.mdb.cu1.timetransformations.dm.LowAccuracyTimeTrafoData;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.PhysicalTime;
import gaia.cu1.tools.time.trafos.test.datagen.GenerateLowAccTrafoData;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.solutionid.test.TestSolutionIdFactory;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.DefaultXYDataset;
import org.jfree.data.xy.XYDataset;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A simple class to test the time transformations ...
 */
public class LowAccuracyTimeTransformationsResetTest extends
        AbstractLowAcccuracyTimeTransTster {

    @BeforeClass
    public static void setUpOnce() {
        // Runs once before any test method of this class.
        TestSolutionIdFactory.setUp();
    }

    /**
     * Method used to create the plot in a more interactive form
     * @param args
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {

        // The two lists are filled in step and are later paired by index into the plot's x and y
        // rows.
        List<Double> times = new ArrayList<Double>();
        List<Double> diffs = new ArrayList<Double>();

        GaiaJunit4TestCase.setUpBeforeClass();

        LowAccuracyTimeTransformationsResetTest test = new LowAccuracyTimeTransformationsResetTest();
        // setup is called by hand because main runs outside JUnit.
        test.setup();

        double offset = 0d;

        // Plots 40 OBMT days, 260 to 299. They fall inside the jump of the two-segment data,
        // between about OBMT 250 (OBT day 200 under the 50-day offset) and about OBMT 320.73. The
        // residual is divided by 1e6 to go from nanoseconds to milliseconds.
        for (double t = 260; t < 300; t = t + 1) {
            times.add(t);
            diffs.add(test.getDifference(t, offset) / 1e6 /* ms */);
        }

        ChartPanel chartDiffs = test.createChart(
                "Expected minus transformation result", "Diff [millisecs]",
                times, diffs);

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(chartDiffs);

        JFrame frame = new JFrame("Low acc time transformations");
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.add(panel);
        frame.pack();
        frame.setVisible(true);
    }

    private ChartPanel createChart(String title, String yAxisLabel,
            List<Double> times, List<Double> values) {
        XYDataset dataset = createDataset(times, values);
        String xAxisLabel = "OBMT [days]";
        PlotOrientation orientation = PlotOrientation.VERTICAL;
        // Three false flags: no legend, no tooltips, no URLs.
        boolean show = false;
        boolean toolTips = false;
        boolean urls = false;
        JFreeChart chart = ChartFactory.createXYLineChart(title, xAxisLabel,
                yAxisLabel, dataset, orientation, show, toolTips, urls);

        return new ChartPanel(chart);
    }

    private XYDataset createDataset(List<Double> times, List<Double> values) {
        // Row 0 holds x (OBMT days) and row 1 holds y. The loop runs over times, so values needs
        // at least as many entries.
        double[][] plotData = new double[2][times.size()];
        for (int i = 0; i < times.size(); i++) {
            plotData[0][i] = times.get(i).doubleValue();
            plotData[1][i] = values.get(i).doubleValue();
        }

        DefaultXYDataset data = new DefaultXYDataset();
        data.addSeries("values", plotData);
        return data;
    }

    @Override
    protected LowAccuracyTimeTrafoData getData() throws GaiaException {
        GenerateLowAccTrafoData dataGen = getDataGenerator();
        return dataGen.createTwoSegmentFile();
    }

    /**
     * This test tests the (effect of) the reset of the gradient and offset ...
     * 
     * @throws Exception
     */
    @Test
    public void testWithReset() throws Exception {

        // Day 330 lies after segment two's OBMT start of about 320.73 days, so the second offset
        // applies.
        int obmtDay = 330;
        long obmt = new Days(obmtDay).asNanoSecs();

        /* approximate TCB, by subtracting synthetic offset */
        double offsetJump = generator.getSecondObtObmtOffset()
                - generator.getInitialObtObmtOffset();
        // offsetJump is 120.73 - 50 = 70.73 days, so tcbDay is 330 - 70.73 = 259.27 days.
        Days tcbDay = new Days(obmtDay - offsetJump);
        PhysicalTime tcbGt = getModifiedObtEpochTcb().plusNew(tcbDay);

        logger.info("TCB time =" + tcbGt.asIsoDate());

        long tcbNs = tcbGt.getElapsedNanoSecs();

        // 70.73 days times 86400 s times 1e9 is about 6.111e15 ns.
        double offsetNs = offsetJump * 86400 * 1e9; /*
                                                     * nanoseconds equivalent of
                                                     * offset
                                                     */
        long tcbNsAlternative = getModifiedObtEpochTcb().getElapsedNanoSecs()
                + Math.round(obmt - offsetNs);

        // The TCB built from Days arithmetic must match the TCB built by subtracting nanoseconds
        // to within 1 ns, before check uses it.
        Assert.assertEquals(tcbNs, tcbNsAlternative, 1);

        check(obmt, tcbNs);

    }

    private long getDifference(double obmtDay, double offset)
            throws GaiaException {
        long obmtNs = new Days(obmtDay).asNanoSecs();

        /* approximate TCB, by subtracting synthetic offset */
        Days tcbDay = new Days(obmtDay - offset);
        PhysicalTime tcbGt = getModifiedObtEpochTcb().plusNew(tcbDay);

        logger.info("TCB time =" + tcbGt.asIsoDate() + " calculated from OBMT="
                + obmtNs);

        long tcbNs = tcbGt.getElapsedNanoSecs();

        long transformedObmt = transformToObmt(tcbNs);
        logger.info("Difference is " + getDiff(obmtNs, transformedObmt));

        // Positive when the transformation yields an OBMT earlier than the input.
        return obmtNs - transformedObmt;
    }

    @Test
    public void testObmtRoundTrip() throws GaiaException {
        // Steps 0 to 899.5 OBMT days in half days. It skips the open range 249.9 to 321.0, where
        // the offset jump leaves OBMT between about 250 and 320.73 days without a segment mapping.
        for (double obmtDay = 0; obmtDay < 900; obmtDay += 0.5)
            if (obmtDay > 249.9d && obmtDay < 321.0d) {
                // noop...
            } else {
                Days days330 = new Days(obmtDay);
                long obmt = days330.asNanoSecs();
                obmtRoundTrip(obmt, obmtDay);

            }
    }

    @Test
    public void testTcbRoundTrip() throws GaiaException {
        // Covers 500 TCB points, at half-day offsets 0.5 to 499.5 days after the OBT epoch in TCB.
        for (double tcbDay = 0.5; tcbDay < 500; tcbDay += 1.0) {
            PhysicalTime tcbGt = getObtEpochTcb().plusNew(new Days(tcbDay));
            long tcb = tcbGt.getElapsedNanoSecs();

            tcbRoundTrip(tcb, tcbDay);
        }
    }

    @Test
    public void testTcbRoundTripSpecificValue() throws GaiaException {
        long tcb = 63287998984531290L;
        tcbRoundTrip(tcb, 0);
    }
}
