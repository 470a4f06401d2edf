/*
 * Common contract for plottable results: title, info text, abscissa and ordinate labels set
 * verbatim or from name and unit, and a colour hint.
 */
package gaia.cu1.tools.dataset;

import gaia.cu1.tools.dm.GaiaRoot;

import java.awt.Color;
import java.io.Serializable;

public interface ResultDataSet extends Serializable, GaiaRoot {
	
	void setTitle(String title);
	void setInfo(String info);
	void setAbscissaAxisLabel(String axisName, String axisUnit);
	void setOrdinateAxisLabel(String axisName, String axisUnit);
	void setAbscissaAxisLabel(String axisLabel);
	void setOrdinateAxisLabel(String axisLabel);
	void setColorHint(Color color);
	
	String getTitle();
	String getInfo();
	String getAbscissaAxisLabel();
	String getOrdinateAxisLabel();
	Color getColorHint();
	
}
