package gaia.cu1.tools.graphics.util;

/**
 * Holds the tooltips of the items of a plotted series.
 */
public interface BasicTooltipGenerator {
	/**
	 * @param tooltip the text shown for the item
	 * @param nthItem the index of the item in its series
	 */
	public void addTooltip(String tooltip, int nthItem);
}
