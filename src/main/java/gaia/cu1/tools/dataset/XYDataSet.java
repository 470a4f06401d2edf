package gaia.cu1.tools.dataset;

import gaia.cu1.tools.exception.GaiaException;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class XYDataSet extends DefaultResultDataSet implements ResultDataSet, Serializable {

	static final long serialVersionUID = 999L;
	
	/** Axes type: linear/logarithmic */
    protected AxisType[] axisType;

    /**
     * x and y are parallel lists; entry i of each forms one point.
     */
    protected ArrayList<Double> x;

    protected ArrayList<Double> y;

    public XYDataSet() {
        // Index 0 is the abscissa and index 1 the ordinate; both start linear.
        axisType = new AxisType[] { AxisType.LINEAR, AxisType.LINEAR };
        x = new ArrayList<Double>();
        y = new ArrayList<Double>();
    }

    /**
     * Set the axis type (linear/logarithmic) of the abscissa
     * 
     * @param axisType The axis type (linear/logarithmic)
     */
    public void setAbscissaAxisType(AxisType axisType) {
        this.axisType[0] = axisType;
    }

    /**
     * Set the axis type (linear/logarithmic) of the ordinate
     * 
     * @param axisType The axis type (linear/logarithmic)
     */
    public void setOrdinateAxisType(AxisType axisType) {
        this.axisType[1] = axisType;
    }

    /**
     * Get the axis types of the abscissa and the ordinate
     * 
     * @return The axis types
     */
    public AxisType[] getAxisType() {
        // Returns the internal array, so changes to it affect this data set.
        return axisType;
    }

    public abstract void add(double x, double y) throws GaiaException;

    /**
     * Get the abscissa values
     * 
     * @return The abscissa values
     */
    public double[] getAbscissaValues() {
        return toDoubleArray(x);
    }

    /**
     * Get the ordinate values
     * 
     * @return The ordinate values
     */
    public double[] getOrdinateValues() {
        return toDoubleArray(y);
    }

    private double[] toDoubleArray(ArrayList<Double> al) {
        double[] v = new double[al.size()];
        int n = 0;
        // Unboxing each element; a null entry would throw NullPointerException.
        for (double d : al)
            v[n++] = d;
        return v;
    }

    /** Axes type */
    public static enum AxisType {
        /** Linear axis */
        LINEAR,
        /** Logarithmic axis */
        LOGARITHMIC
    }
}
