package gaia.cu1.tools.satellite.calibration.astro.hypercube;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.CalibratableAstroObservation;

/**
 * A simple class to make the coordinate axis of a hyper cube.
 * The axis has N bins, given the attributes minVal, maxVal, delta
 * and origin.
 */
public abstract class RealValuedCoordinateAxis extends DiscreteCoordinateAxis {

    /**
     * These are the real-valued parameters. The superclass only holds the integer bin indices
     * 0..N-1.
     */
    protected double origin;

    protected double minVal;

    protected double maxVal;

    protected double delta;

    /**
     * Constructor.
     */
    public RealValuedCoordinateAxis() {
    }

    /**
     * Constructor
     *
     * @param origin origin of the real axis
     * @param minVal minimum of the real axis
     * @param maxVal max of the real Axis
     * @param delta delta of the real Dimension for each bin in the hypercube
     */
    public RealValuedCoordinateAxis(double origin, double minVal, double maxVal, double delta) {
        setup(origin, minVal, maxVal, delta);
    }

    /*
     * (non-Javadoc)
     * @see gaia.cu1.tools.satellite.calibration.astro.hypercube.DiscreteCoordinateAxis#setup(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void setup(String origin, String minVal, String maxVal, String delta) {
        // A string that does not parse as a double throws NumberFormatException.
        setup(Double.parseDouble(origin), Double.parseDouble(minVal), Double.parseDouble(maxVal),
              Double.parseDouble(delta));
    }

    public void setup(double origin, double minVal, double maxVal, double delta) {
        this.origin = origin;
        this.minVal = minVal;
        this.maxVal = maxVal;
        this.delta = delta;
        // For example, minVal 0, maxVal 10 and delta 3 give ceil(3.33) = 4 bins, and the last bin
        // is only partly covered.
        int N = (int) Math.ceil((maxVal - minVal) / delta);
        setMinVal(0);
        setMaxVal(N - 1);
        setDelta(1);
    }

    /**
     * For the supplied real-valued observation coordinate
     * return the coordinate on the axis.
     *
     * @param val The real-valued coordinate
     * @param astroObs
     */
    public int getCoordinate(double val, CalibratableAstroObservation astroObs) throws GaiaException {
        double v = val - origin;
        // Flooring maps any value below minVal to a negative bin. Values outside the axis are left
        // to getRangeCheckedCoordinate.
        int coord = (int) Math.floor((v - minVal) / delta);
        return getRangeCheckedCoordinate(coord, astroObs);
    }

    /**
     * Return the coordinate for the supplied observation
     *
     * @param astroObs
     * @throws GaiaException
     */
    @Override
    abstract public int getCoordinate(CalibratableAstroObservation astroObs) throws GaiaException;

}
