/*
 * Holds one histogram bin with boundaries fixed at construction and a mutable count that callers
 * set, add to or increment. Membership is half-open, so a value equal to the end belongs to the
 * next bin, and the center and width are derived from the two boundaries.
 */
package gaia.cu1.tools.graphics.datasetimpl;

import gaia.cu1.tools.graphics.dataset.HistogramBin;

/**
 * A histogram bin [start, end) with its count.
 */
public class HistogramBinImpl implements HistogramBin, Cloneable {

	private static final long serialVersionUID = 1L;

	private final double start;
	private final double end;
	private long count;

	/**
	 * @throws IllegalArgumentException if end &lt; start
	 */
	public HistogramBinImpl(double start, double end) {
		// An equal start and end is accepted; it gives a zero-width bin that contains no value,
		// because contains needs value < end.
		if (end < start)
			throw new IllegalArgumentException("The end of a bin (" + end + ") is below its start (" + start + ")");
		this.start = start;
		this.end = end;
	}

	@Override
	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public void addCount(long count) {
		this.count += count;
	}

	public void incrementCount() {
		count++;
	}

	@Override
	public double getStartBoundary() {
		return start;
	}

	@Override
	public double getEndBoundary() {
		return end;
	}

	@Override
	public double getCenter() {
		return 0.5 * (start + end);
	}

	@Override
	public double getBinWidth() {
		return end - start;
	}

	public boolean contains(double value) {
		// Example: bin [1, 2) contains 1 and 1.999 but not 2.
		return value >= start && value < end;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Every field is primitive, so the copy's count changes independently of the original's.
		return super.clone();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof HistogramBinImpl))
			return false;
		HistogramBinImpl b = (HistogramBinImpl) o;
		// Double.compare treats NaN as equal to itself and tells 0.0 from -0.0, unlike ==. The
		// count is part of equality, so two bins with the same boundaries stop being equal once
		// their counts differ.
		return Double.compare(start, b.start) == 0 && Double.compare(end, b.end) == 0 && count == b.count;
	}

	@Override
	public int hashCode() {
		// Mixes the raw bit patterns in long arithmetic and truncates the result to int; it uses
		// the same three fields as equals, so equal bins hash alike.
		return (int) (Double.doubleToLongBits(start) * 31 + Double.doubleToLongBits(end) * 17 + count);
	}

	@Override
	public String toString() {
		return "[" + start + ", " + end + "): " + count;
	}
}
