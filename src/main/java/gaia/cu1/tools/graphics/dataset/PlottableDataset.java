/*
 * Declares the presentation settings a dataset carries for plotting: the title text and font, the
 * paint, whether it shows in the legend, and for each axis a label, type, font and number format.
 * Each property has a getter and a setter, except the axis types, which are set one axis at a time
 * but read back together as one array.
 */
package gaia.cu1.tools.graphics.dataset;

import gaia.cu1.tools.graphics.Plotter;

import java.awt.Font;
import java.awt.Paint;
import java.text.NumberFormat;

/**
 * The presentation properties of a dataset.
 */
public interface PlottableDataset {
	public String getTitle();

	public void setTitle(String title);

	public Font getTitleFont();

	public void setTitleFont(Font font);

	public Paint getColor();

	public void setColor(Paint color);

	public boolean getVisibleInLegend();

	public void setVisibleInLegend(boolean visible);

	public String getAbscissaAxisLabel();

	public void setAbscissaAxisLabel(String axisLabel);

	public String getOrdinateAxisLabel();

	public void setOrdinateAxisLabel(String axisLabel);

	/**
	 * Returns the types of both axes at once, paired with the two per-axis setters below.
	 */
	public Plotter.AxisType[] getAxisType();

	public void setAbscissaAxisType(Plotter.AxisType axisType);

	public void setOrdinateAxisType(Plotter.AxisType axisType);

	public Font getAbscissaAxisFont();

	public void setAbscissaAxisFont(Font font);

	public Font getOrdinateAxisFont();

	public void setOrdinateAxisFont(Font font);

	public NumberFormat getAbscissaAxisFormat();

	public void setAbscissaAxisFormat(NumberFormat format);

	public NumberFormat getOrdinateAxisFormat();

	public void setOrdinateAxisFormat(NumberFormat format);
}
