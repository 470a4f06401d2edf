package gaia.cu1.tools.satellite.attitude.rsls.utils.test;

import gaia.cu1.tools.satellite.attitude.rsls.utils.Cheby;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Checks Cheby's time scaling, evaluation and nodes against formulas recomputed in this class.
 */
public class ChebyTest extends GaiaJunit4TestCase {

	private Cheby c;
	
	@Before
	public void setUp() {
		c = new Cheby();
	}
	
	/**
	 * Test for the 'scaleTime' method over a 5-day range.
     */
	@Test
	public void testScale() {
		// both these times are 5-days apart
		long startTime = 142473600000000000L;
		// 142905600000000000 - 142473600000000000 = 4.32e14 ns, i.e. 5 × 86400 s.
		long endTime = 142905600000000000L;
		runTestScale(startTime, endTime);
	}
    
    /**
     * Similar to the above but with a very short range (2 nanoseconds)
     */
    @Test
    public void testScaleShortRange() {
        // both these times are 2ns apart
        long startTime = -1;
        // The step 2 / 1000 truncates to 0, so the loop below steps by 1 and checks -1, 0 and 1.
        long endTime = 1;
        runTestScale(startTime, endTime);
    }

	private void runTestScale(long startTime, long endTime) {
		// The helper formulas take the order, while setScale receives order + 1.
		int order = 10;
		// translation
		double a = calcScaleA(order);
		// T is widened by 1/a, so the scaled window maps startTime to -a and endTime to +a, not to
		// ±1. For order 10 that is ±0.9898.
		double T = calcScaleT(startTime, endTime, a);
		double tb = calcScaleTb(startTime, T, a);

		// test from start to end time
        c.setScale(order + 1, startTime, endTime);

		// in total we'll check just 1000 points
		final int nPoints = 1000;
		final long timeStep = (endTime - startTime) / nPoints;
		
		int counter = 0;
		// check formula in a variety of points in the given time range.
		for (long time = startTime; time <= endTime; time += (timeStep < 1 ? 1 : timeStep)) {
			counter++;
			double expected = scale(time, tb, T);
			double actual = c.scaleTime(time);
			
			Assert.assertEquals("For time = " + time + " (point " + counter + ")", expected, actual, 1e-12);
		}
	}
	
	/** a = cos(pi / (2 * (order + 1))) */
	private double calcScaleA(int order) {
		final double pi = Math.PI;
		final double denom = 2 * (order + 1);
		
		return Math.cos(pi / denom);
	}
	
	/** T = (time2 - time1) / a = end - start / a */ 
	private double calcScaleT(long startTime, long endTime, double a) {
		return (endTime - startTime) / a;
	}
	
	/** tb = time1 - T/2 (1 - a) */
	private double calcScaleTb(long startTime, double T, double a) {
		final double secondPart = T / 2 * (1 - a);
		return startTime - secondPart;
	}	

	/** Applies a linear transform to a given time to convert it to the range [-1, 1]
	 * y = 2 * (x - tb) / T - 1 */
	private double scale(long t, double tb, double T) {
		double numerator = 2 * (t - tb);
		double denominator = T;
		return (numerator / denominator) - 1;
	}	

	/**
	 * Checks that the given fit coefficients reproduce the observed y values
	 * for x in a very short range ([-1, 1]).
	 */
	@Test
	public void testEvaluateShortRange() {
		// Twelve points evenly spaced by 2/11 over [-1, 1]. The 21 coefficients should reproduce y
		// to 1e-14.
		double[] x = new double[] { -1.0, -0.8181818181818181, -0.6363636363636364, -0.4545454545454546,
		   -0.2727272727272727, -0.09090909090909094, 0.09090909090909083, 0.2727272727272727, 0.4545454545454546,
		    0.6363636363636365, 0.8181818181818181, 1.0 };
		double[] y = new double[] { 1, 1.2, 0.9, 2.2, 3.3, 4.5, 3.6, 2.7, 1.8, 1.2, 1, 1.1 };

		double[] coefficients = new double[] { 2.3612015748868536, 0.10518509983799883,
				0.19494770437648082, 0.43240123998344193, 2.0541883541794115,
				0.2968209911952633, -0.7468059839043983, 0.6315490640955906,
				-2.2374635561040424, 0.41953024858111315, -0.9448036863619006,
				0.07176572566858394, 1.5663427128676015, -0.8168701672301488,
				0.10945094022801256, -0.19082479008599287, 0.2750346011004601,
				-0.3333718408200634, -2.2170814410411537, -0.5661855712257868,
				0.6349887797726759 };

		double tolerance = 1e-14;

        for (int i = 0; i < x.length; i++) {
            double xi = x[i];
            double yi = y[i];
            double yfit = c.evaluate(xi, coefficients);
            String msg = "At x[" + i + "]=" + xi;
            Assert.assertEquals(msg, yi, yfit, tolerance);
		}
	}

	/**
	 * Checks that the given fit coefficients reproduce the observed y values
	 * at the fitted x values.
	 */
	@Test
	public void testEvaluate() {
		// These x values lie outside [-1, 1], where the terms grow quickly, hence the loose 1e-4
		// tolerance on 31 coefficients.
		double[] x = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };
		double[] y = { 1, 1.2, 0.9, 2.2, 3.3, 4.5, 3.6, 2.7, 1.8, 1.2, 1, 1.1 };

		double[] coefficients = { -15.820293755923927, 29.903053868817285, -17.920225083049335,
				6.040739468001491, -1.1038007840524908, 0.10445305985210153, -0.0038660795288192385,
				-6.0459987051986395e-05, 3.109488814114804e-06, 3.6176142714370334e-07, -1.0218443942759914e-08,
				-1.8853353044142486e-10, 2.0283357590913156e-11, -1.870110564886906e-12, -1.495346643771206e-14,
				-6.628389829301506e-16, 1.5388334213597766e-16, 1.17651552270885e-17,
				-2.450476153796301e-19, 7.930810670102852e-22, -6.587110638684474e-22, -1.6259279873768078e-23,
				 -2.6299204356146002e-25, -6.576172522413825e-27, 4.801180117971616e-28, 1.4943712807473454e-28,
				 -7.731451854990324e-31, 1.4724534750375167e-31, -8.029272283602012e-33,
				 -2.8886594537148843e-34, 8.607038930512814e-36 };

		double tolerance = 1e-4;
		
		for (int i = 0; i < x.length; i++) {
			double xi = x[i];
			double yi = y[i];
			double yfit = c.evaluate(xi, coefficients);
			
			String msg = "At x[" + i + "]=" + xi;
			Assert.assertEquals(msg, yi, yfit, tolerance);
		}
	}

	/**
	 * Checks that the Chebyshev coefficients of exp(x) reproduce
	 * the function at the Chebyshev nodes of the time range.
	 */
	@Test
	public void testEvaluateFunctionAtNodes() {
		// Chebyshev series of exp(x) with 31 terms. The leading term is I0(1) ≈ 1.2661.
		double[] coefficients = new double[] { 1.2660658777520073,
				1.1303182079849767, 0.27149533953407695, 0.04433684984866956,
				0.005474240442093502, 0.0005429263119181032, 4.497732295415586e-05,
				3.1984364658170295e-06, 1.9921248004239317e-07, 1.103677448207312e-08,
				5.505891130063365e-10, 2.498209165162007e-11, 1.0389044634189121e-12,
				4.2198747648374873e-14, 1.0253005690219466e-15, 1.9252733906166747e-15,
				-1.6733340428790222e-16, 1.4325834825047393e-15, -2.009397052105982e-17,
				1.2512030886096884e-15, -4.523213059998927e-17, 9.778296982454718e-16,
				3.973038175831933e-17, 7.485456131647475e-16, 2.990645105624071e-17,
				4.781688452573148e-16, 1.1079815323148469e-17, 3.6479555035872527e-16,
				-4.1220513338622813e-17, 2.5233387773307615e-16, -6.771867428991413e-17 };

		double tolerance = 5e-14;
        
		// tests the function should meet exactly at the nodes
		c.setScale(coefficients.length, 1L, 11L);
		double[] nodes = c.getNodesDoubleAcc();

		int counter = 0;
		for (double t : nodes) {
			double y_fit = c.evaluate(c.scaleTime(t), coefficients);
			logger.info("node = " + t + " - scaled = " + c.scaleTime(t));
			double y_expected = Math.exp(c.scaleTime(t));
			String msg = "At node " + counter + " = " + t + " diff=" + (y_expected - y_fit);			
			Assert.assertEquals(msg, y_expected, y_fit, tolerance);
			counter++;
		}
	}

    /**
     * Checks that we can calculate the chebyshev nodes required
     * given a time-range. These nodes are the points in time
     * specifically required for the time range in question.
     */
    @Test
    public void testGetNodes() {
        int order = 10;

        long tBeg = 3000L;
        long tEnd = 333000L;

        // Translation formulae for time argument
        double a = calcScaleA(order);
        double T = calcScaleT(tBeg, tEnd, a);
        double tb = calcScaleTb(tBeg, T, a);

        // calculate nodes earlier and compare
        double[] expected = calcNodes(order, T, tb);

        c.setScale(order + 1, tBeg, tEnd);
        double[] actual = c.getNodesDoubleAcc();

        // The double-precision nodes must match the formula within 1e-5.
        Assert.assertArrayEquals(expected, actual, 1e-5);

        long[] expectedRounded = new long[expected.length];
        for (int i = 0; i < expected.length; i++) {
            expectedRounded[i] = Math.round(expected[i]);
        }

        // getNodes must round the same way as Math.round.
        long[] actualRounded = c.getNodes();

        Assert.assertArrayEquals(expectedRounded, actualRounded);

    }

    /** time = tb + T / 2 * (cos(pi * (j - 0.5) / (n + 1)) + 1), j = 1, 2, ..., n + 1 */
    private double[] calcNodes(int order, double T, double tb) {
        // j = 1 falls on tEnd and j = order + 1 on tBeg, so the nodes come out in descending time
        // order.
        double[] nodes = new double[order + 1];
        for (int j = 1; j <= order + 1; j++) {
            double argToCos = (Math.PI * (j - 0.5)) / (order + 1);
            double cos = Math.cos(argToCos);

            nodes[j - 1] = tb + (T / 2) * (cos + 1);
        }
        return nodes;
    }

}
