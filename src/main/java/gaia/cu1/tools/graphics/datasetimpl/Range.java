package gaia.cu1.tools.graphics.datasetimpl;

/**
 * A closed interval of values, for axis ranges.
 */
public class Range extends org.jfree.data.Range {
	private static final long serialVersionUID = 1L;

	/**
	 * @param lower the lower bound
	 * @param upper the upper bound, not below lower
	 */
	public Range(double lower, double upper) {
		super(lower, upper);
	}
}
