/*
 * Holds the display metadata of a result data set: title, info text, two axis labels and a colour
 * hint, defaulting to empty strings and black. Each axis label can be set verbatim or composed
 * from a name and unit.
 */
package gaia.cu1.tools.dataset;

import gaia.cu1.tools.dmimpl.GaiaRootImpl;

import java.awt.Color;

public class DefaultResultDataSet extends GaiaRootImpl implements ResultDataSet {
	
	static final long serialVersionUID = 1L;
	
	private String title = "";
	private String info = "";
	private String abscissaAxisLabel = "";
	private String ordinateAxisLabel = "";
	private Color color = Color.BLACK;
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setInfo(String info) {
		this.info = info;
	}
	
	public void setAbscissaAxisLabel(String axisName, String axisUnit) {
		abscissaAxisLabel = getAxisLabel(axisName, axisUnit);
	}
	
	public void setOrdinateAxisLabel(String axisName, String axisUnit) {
		ordinateAxisLabel = getAxisLabel(axisName, axisUnit);  
	}

	public String getTitle() {
		return title;
	}
	
	public String getInfo() {
		return info;
	}

	public String getAbscissaAxisLabel() {
		return abscissaAxisLabel;
	}


	public String getOrdinateAxisLabel() {
		return ordinateAxisLabel;
	}
	
	/**
	 * Appends the unit in brackets only when it is non-null and non-empty. For example, "Time" and
	 * "s" give "Time [s]", while "Time" with a null unit gives "Time".
	 */
	private String getAxisLabel(String axisName, String axisUnit) {
		StringBuffer sb = new StringBuffer();
		sb.append(axisName);
		if (axisUnit != null && axisUnit.length() > 0) {
			sb.append(" [");
			sb.append(axisUnit);
			sb.append("]");
		}
		return sb.toString();  
	}
	
	public void setAbscissaAxisLabel(String axisLabel) { 
		this.abscissaAxisLabel = axisLabel;
	}
	
	public void setOrdinateAxisLabel(String axisLabel) { 
		this.ordinateAxisLabel = axisLabel;
	}
	
	public Color getColorHint() {
		return color;
	}
	
	public void setColorHint(Color color) {
		// A null colour is ignored and the previous colour kept, so this getter never returns
		// null.
		if (color != null)
			this.color = color;
	}
}
