package gaia.cu1.tools.graphics.util;

/**
 * How the bars of a histogram are scaled.
 */
public enum HistogramType {
	/** the counts */
	FREQUENCY(org.jfree.data.statistics.HistogramType.FREQUENCY),
	/** the counts divided by the number of values */
	RELATIVE_FREQUENCY(org.jfree.data.statistics.HistogramType.RELATIVE_FREQUENCY),
	/** the counts scaled so that the area of the bars is 1 */
	SCALE_AREA_TO_1(org.jfree.data.statistics.HistogramType.SCALE_AREA_TO_1);

	private final org.jfree.data.statistics.HistogramType jfreeType;

	private HistogramType(org.jfree.data.statistics.HistogramType jfreeType) {
		this.jfreeType = jfreeType;
	}

	/**
	 * @return the same type in JFreeChart
	 */
	public org.jfree.data.statistics.HistogramType getJFreeChartHistogramType() {
		return jfreeType;
	}
}
