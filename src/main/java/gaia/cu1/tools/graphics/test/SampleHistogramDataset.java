package gaia.cu1.tools.graphics.test;

import gaia.cu1.tools.graphics.dataset.GaiaDataset;
import gaia.cu1.tools.graphics.datasetimpl.HistogramDatasetImpl;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Class containing utility methods used by other tests for creating fixed
 * values dataset components to be used as sample data.
 */
public class SampleHistogramDataset {
	
	private static final long serialVersionUID = 1L;
	
	/** Default number of series in the dataset. */
	private static final int DEFAULT_SERIES_COUNT = 3;
	/**
	 * One bin count per default series. binCounts must have at least seriesCount entries.
	 */
	private static final int[] DEFAULT_BIN_COUNT =  new int[] {400, 100, 600};
	private static final double DEFAULT_RANGE =  100.0;
	/** Default width factor for the bins. */
	private static final double DEFAULT_BIN_WIDTH = 0.3;
	private static final int DEFAULT_NSAMPLES = 10000;
	private static final double PERCENTAGE_OF_OUTLIERS = 0.3;
	private static final long RND_SEED = 42;
	/**
	 * Eight colours, so seriesCount must not exceed 8.
	 */
	private final Color[] colors = { Color.green, Color.orange, Color.magenta,
		Color.yellow, Color.blue, Color.cyan, Color.pink, Color.red };
	
	/**
	 * Maintains series information. Use
	 * {@link SampleHistogramDataset#getListOfSeries()} to retrieve it.
	 */
	private List<GaiaDataset<?>> internalListOfSeries = null;
	
	/*
	* Initializes the sample data to be a histogram dataset with
	* {@link SampleHistogramDataset#DEFAULT_SERIES_COUNT}
	* representing gaussian distributions.
	*/	
	public SampleHistogramDataset() {
		this(DEFAULT_SERIES_COUNT, DEFAULT_BIN_COUNT, false, false);
	}
	
	/*
	 * Initializes the sample data to be a histogram dataset with
	 * {@link SampleHistogramDataset#DEFAULT_SERIES_COUNT}
	 * representing gaussian distributions.
	 */
	public SampleHistogramDataset(boolean allZeroes, boolean withOutliers) {
		this(DEFAULT_SERIES_COUNT, DEFAULT_BIN_COUNT, allZeroes, withOutliers);
	}

	public SampleHistogramDataset(int seriesCount, int[] binCounts, boolean allZeroes, boolean withOutliers) {
		int coefficient;
		
		if (allZeroes)
			coefficient = 0;
		else
			coefficient = 1;
		
		internalListOfSeries = new ArrayList<GaiaDataset<?>>();
		
		// A fresh generator with the same seed is created for each series, so every series draws
		// the same start and end.
		for (int i = 0; i < seriesCount; i++) {
			Random rg = new Random();
			rg.setSeed(RND_SEED);
			// start is never positive and end never negative, so the range always brackets 0. If
			// allZeroes is set, both are 0, and the constant branch below is taken.
			double start = rg.nextDouble() * DEFAULT_RANGE * coefficient * -1;
			double end = rg.nextDouble() * DEFAULT_RANGE * coefficient;
			
			double width = Math.min(Math.abs(start), Math.abs(end)) *
				DEFAULT_BIN_WIDTH;
			if (start > end) {
				double tmp = start;
				start = end;
				end = tmp;
			}
			// For example, start -70, end 50 and 400 bins give a bin width of 0.3.
			double binWidth = (end - start) / binCounts[i];
			HistogramDatasetImpl series = null;

			if (start * end != 0) {
				series = gauss(0, width, binWidth, start, end);
			} else {
				series = constant(0.3, 0);
			}
			
			if (withOutliers) {
				Random rnd = new Random();
				// Adds 3000 values spread over [0, Double.MAX_VALUE). These come from an unseeded
				// generator, so they differ between runs.
				for (int j = 0; j < 30.0*100; j += 1) {
					series.add(rnd.nextDouble() * Double.MAX_VALUE);
				}				
			}
			
			series.setColor(colors[i]);
			series.setVisibleInLegend(true);
			series.updateKey();
			internalListOfSeries.add(series);
		}
	}

	/**
	 * Seeded, so the same arguments always yield the same 10000 samples.
	 */
	public static HistogramDatasetImpl gauss(double mean, double width, double binWidth, double start, double end) {
		HistogramDatasetImpl out = new HistogramDatasetImpl(String.format(
			"Gaussian m = %.3f s = %.3f", mean, width), binWidth, start, end, 2 * start, 2 * end);
		Random rnd = new Random();
		rnd.setSeed(RND_SEED);
		for (int i = 0; i < DEFAULT_NSAMPLES; i += 1)
			out.add(mean + width * rnd.nextGaussian());
		
		return out;
	}
	
	/**
	 * The range is constant plus or minus binWidth. For example, 0.3 around 0 gives [-0.3, 0.3]
	 * and outer bounds of plus or minus 0.6.
	 */
	public static HistogramDatasetImpl constant(double binWidth, double constant) {
		HistogramDatasetImpl out = new HistogramDatasetImpl(String.format(
			"All zeroes ct = %.3f", constant), binWidth, constant - binWidth, constant + binWidth,
			constant - 2 * binWidth, constant + 2 * binWidth);

		for (int i = 0; i < DEFAULT_NSAMPLES; i += 1)
			out.add(constant);
		
		return out;
	}
	
	/**
	 * Returns a list of dataset components, each one corresponding to a
	 * particular series.
	 * 
	 * @return the list of dataset components.
	 */
	public List<GaiaDataset<?>> getListOfSeries() {
		return internalListOfSeries;
	}	
	
}
