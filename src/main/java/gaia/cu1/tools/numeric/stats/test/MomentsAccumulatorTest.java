/*
 * Checks the moments accumulator against reference values computed directly from columns of a
 * whitespace-delimited test table. The weighted test reads dph values with sdph uncertainties and
 * weights each row by 1/s², while the unweighted test reads mzeta. Mean is compared absolutely
 * within 1e-3, and the other moments as ratios to 1 within TOL. The weighted test then resets the
 * accumulator and re-adds the data in two batches with a mean query between them, expecting the
 * same final moments.
 */
package gaia.cu1.tools.numeric.stats.test;

import gaia.cu1.tools.dal.file.AsciiGaiaTable;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.numeric.stats.MomentsAccumulator;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MomentsAccumulatorTest {

    private static Logger logger = LoggerFactory.getLogger(MomentsAccumulatorTest.class);
    
    /**
     * JUnit 4 creates a new test instance for each test method, so each test starts with its own
     * accumulator.
     */
    private final MomentsAccumulator acc = new MomentsAccumulator();
    
    private final double TOL = 1.0e-10; 


    /**
     * Test method for
     * {@link gaia.cu1.tools.numeric.stats.MomentsAccumulator#MomentsAccumulator()}.
     */
    @Test
    public void testInitialization() {
    	
        double mean = 0.0;
        double skewness = 0.0;
        double std = 0.0;
        double kurtosis = 0.0;

        // A reset accumulator holding no data must report zero, not NaN, for every moment.
        acc.reset();
        
        // assert initial state of accumulator
        Assert.assertEquals(0.0, acc.getMean(), 1.0e-3);
        Assert.assertEquals(0.0, acc.getSkewness(), 1.0e-3);
        Assert.assertEquals(0.0, acc.getStd(), 1.0e-3);
        Assert.assertEquals(0.0, acc.getKurtosis(), 1.0e-3);

    }

    /**
     * Test method for
     * {@link gaia.cu1.tools.numeric.stats.MomentsAccumulator#add(double, double)}.
     */
    @Test
    public void testAddDataDoubleDouble() throws GaiaDataAccessException  {

    	// The delimiter is set statically before the table is opened; the regex splits on runs of
    	// whitespace.
    	AsciiGaiaTable.setValueDelimiter("\\s+");
    	AsciiGaiaTable gt = new AsciiGaiaTable("data/test/momentsAccumulatorTest.dat");
    	
        // The arrays are sized from the row count, so the read loop relies on next() yielding at
        // most that many rows.
        int ndata = gt.getNumRows();
        logger.info("Number of lines in file: " + ndata);

        double x[] = new double[ndata];
        double s[] = new double[ndata];
        
        int i = 0;
        while (gt.next()) {
        	double xobs = gt.getDouble("dph");
        	x[i] = xobs;
        	double sobs = gt.getDouble("sdph");
        	s[i] = sobs;
        	i++;
        }
        gt.close();

        double mean = 0.0;
        double std = 0.0;
        double weights = 0.0;

        for (i = 0; i < ndata; i++) {
            acc.add(x[i], s[i]);
            mean += x[i] / s[i] / s[i];
            weights += 1.0 / s[i] / s[i];
            std += x[i] * x[i] / s[i] / s[i];
        }

        mean /= weights;
        // Subtracting mean²·Σw from Σw·x² leaves Σw·(x-mean)². With x = {1, 3} and s = 1 this
        // gives 10 - 2²·2 = 2, then 2/(2-1) = 2 and std = √2.
        std -= mean * mean * weights;
        std /= (double) (ndata - 1);
        std = Math.sqrt(std);

        Assert.assertEquals(mean, acc.getMean(), 1e-3);
        logger.info("Mean: " + mean);
        // Dividing by the reference and comparing with 1 turns TOL into a relative tolerance.
        Assert.assertEquals(1.0, acc.getStd() / std, TOL);
        logger.info("Standard Deviation: " + std);
        Assert.assertEquals(ndata, acc.getNumObs());
        Assert.assertEquals(1.0, acc.getVariance() / std / std, TOL);

        double dp;
        double skewness = 0.0;
        double kurtosis = 0.0;

        for (i = 0; i < ndata; i++) {
            // dp is the residual scaled by its uncertainty, so Σdp² equals the weighted sum of
            // squares formed above.
            dp = (x[i] - mean) / s[i];
            skewness += dp * dp * dp;
            kurtosis += dp * dp * dp * dp;
        }
        
        // Multiplying by √(ndata-1) undoes the earlier division, giving √Σdp². Skewness then
        // becomes √n·Σdp³/(Σdp²)^1.5, and kurtosis below becomes n·Σdp⁴/(Σdp²)², with no 3
        // subtracted.
        std *= Math.sqrt(ndata - 1);
        skewness = skewness * Math.sqrt(ndata) / std / std / std;
        
        Assert.assertEquals(1.0, acc.getSkewness()/skewness, TOL);
        logger.info("Skewness: " + skewness);
        
        kurtosis = kurtosis * ndata / std / std / std / std;
        Assert.assertEquals(1.0, acc.getKurtosis()/kurtosis, TOL);
        logger.info("Kurtosis: " + kurtosis);

        // The second pass needs at least 1000 rows, since the first batch indexes x and s up to
        // 999.
        acc.reset();

        for (i = 0; i < 1000; i++) {
            acc.add(x[i], s[i]);
        }

        // query an intermediate result before adding the remaining data
        acc.getMean();

        // The rest of the rows are added after the intermediate query, and the final moments must
        // still match the single-pass reference.
        for (i = 1000; i < ndata; i++) {
            acc.add(x[i], s[i]);
        }

        Assert.assertEquals(mean, acc.getMean(), 1e-3);
        logger.info("Mean: " + mean);
        // Restores the sample standard deviation that the scaling for skewness replaced; skewness
        // and kurtosis are reused as computed above.
        std /= Math.sqrt(ndata - 1);
        Assert.assertEquals(1.0, acc.getStd() / std, TOL);
        logger.info("Standard Deviation: " + std);
        Assert.assertEquals(ndata, acc.getNumObs());
        Assert.assertEquals(1.0, acc.getSkewness() / skewness, TOL);
        logger.info("Skewness: " + skewness);
        Assert.assertEquals(1.0, acc.getKurtosis() / kurtosis, TOL);
        logger.info("Kurtosis: " + kurtosis);
    }

    /**
     * Test method for
     * {@link gaia.cu1.tools.numeric.stats.MomentsAccumulator#add(double)}.
     */
    @Test
    public void testAddDataDouble() throws GaiaDataAccessException {

    	AsciiGaiaTable.setValueDelimiter("\\s+");
    	AsciiGaiaTable gt = new AsciiGaiaTable("data/test/momentsAccumulatorTest.dat");

        int ndata = gt.getNumRows();
        logger.info("Number of lines in file: " + ndata);

        double[] x = new double[ndata];
        
        int i = 0;
        while (gt.next()) {
        	double xobs = gt.getDouble("mzeta");
        	x[i] = xobs;
        	i++;
        }
        gt.close();

        double mean = 0.0;
        double std = 0.0;
        double weights = 0.0;

        // Here weights just counts rows, so mean is the plain average and std follows the same
        // shortcut with unit weights.
        for (i = 0; i < ndata; i++) {
            acc.add(x[i]);
            mean += x[i];
            weights += 1.0;
            std += x[i] * x[i];
        }

        mean /= weights;
        std -= mean * mean * weights;
        std /= (double) (ndata - 1);
        std = Math.sqrt(std);

        Assert.assertEquals(mean, acc.getMean(), 1e-3);
        logger.info("Mean: " + mean);
        Assert.assertEquals(1.0, acc.getStd() / std, TOL);
        logger.info("Standard Deviation: " + std);
        Assert.assertEquals(ndata, acc.getNumObs());

        double dp;
        double skewness = 0.0;
        double kurtosis = 0.0;

        for (i = 0; i < ndata; i++) {
            dp = (x[i] - mean);
            skewness += dp * dp * dp;
            kurtosis += dp * dp * dp * dp;
        }
        
        std *= Math.sqrt(ndata - 1);
        skewness = skewness * Math.sqrt(ndata) / std / std / std;
        
        Assert.assertEquals(1.0, acc.getSkewness()/skewness, TOL);
        logger.info("Skewness: " + skewness);
        
        kurtosis = kurtosis * ndata / std / std / std / std;
        Assert.assertEquals(1.0, acc.getKurtosis()/kurtosis, TOL);
        logger.info("Kurtosis: " + kurtosis);

    }

}
