package gaia.cu1.tools.graphics.dataset;

/**
 * A bin of a histogram: the interval [start, end) and its count.
 */
public interface HistogramBin extends DataItem {

	public long getCount();

	public double getStartBoundary();

	public double getEndBoundary();

	/** @return the middle of the bin */
	public double getCenter();

	public double getBinWidth();
}
