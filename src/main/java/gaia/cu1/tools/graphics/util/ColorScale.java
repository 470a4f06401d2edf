package gaia.cu1.tools.graphics.util;

import org.jfree.chart.renderer.PaintScale;

/**
 * A paint scale whose colours can be stretched by a gamma and inverted.
 */
public interface ColorScale extends PaintScale {
	/**
	 * @param gamma the exponent applied to the normalised value
	 */
	public void setGamma(double gamma);

	/**
	 * Reverses the order of the colours.
	 */
	public void invert();
}
