package gaia.cu1.tools.graphics.datasetimpl;

import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.graphics.dataset.GaiaDataset;
import gaia.cu1.tools.graphics.dataset.XYDataItem;
import gaia.cu1.tools.graphics.dataset.XYErrorDataItem;
import gaia.cu1.tools.numeric.algebra.GVectorNd;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A simple dataset implementation with arrays of x, y values. Optionally a
 * third and fourth array can be used to provide error values for the x and y
 * values.
 */
public class XYDatasetImpl extends AbstractXYDataset<XYDataItem> implements GaiaDataset<XYDataItem> {

    private static Logger log = LoggerFactory.getLogger(XYDatasetImpl.class);

    // Serialization version ID
    private static final long serialVersionUID = 1L;

    // Allow duplicate values to be added?
    protected boolean allowDuplicateValues;

    // Size of the internal arrays after a clear.
    protected static int growthRate = 50;

    // X and Y value arrays
    private double[] x;
    private double[] y;

    // Error arrays.
    private double[] xError;
    private double[] yError;

    // Whether error values are set.
    private boolean areErrorsSet;

    // Actual size of the dataset
    protected int nData;

    /**
     * Constructor.
     */
    protected XYDatasetImpl() {
    }

    /**
     * Constructor.
     * 
     * @param key
     *            The name of the dataset.
     * @param allowDuplicateValues
     *            Allow the dataset to have duplicate data points?
     */
    public XYDatasetImpl(String key, boolean allowDuplicateValues) {
        // With the default growth rate of 50 this gives an initial size of 1000. The
        // three-argument constructor then sets the growth rate back to 50.
        this(key, allowDuplicateValues, 20 * growthRate);
    }

    /**
     * Constructor. Note that the optional initial dataset size fixes the growth
     * rate. The actual used value is 5% of the requested initial size.
     * 
     * @param key
     *            The name of the dataset.
     * @param allowDuplicateValues
     *            Allow the dataset to have duplicate data points?
     * @param initialSize
     *            Initial size (used also for the dataset growth).
     */
    public XYDatasetImpl(String key, boolean allowDuplicateValues, int initialSize) {
        super(key);
        this.allowDuplicateValues = allowDuplicateValues;
        // The growth rate is static, so every construction resets it for all instances and changes
        // what later clear() calls allocate. For example, initialSize 1000 gives 50 and
        // initialSize 30 gives 1.
        growthRate = (int) (initialSize / 20.0);
        x = new double[initialSize];
        y = new double[initialSize];
        xError = new double[initialSize];
        yError = new double[initialSize];
        areErrorsSet = false;
        nData = 0;
    }

    /**
     * Constructor. The dataset allows duplicate values.
     * 
     * @param key
     *            The name of the dataset.
     */
    public XYDatasetImpl(String key) {
        this(key, true);
    }

    /**
     * Constructor. The dataset allows duplicate values.
     * 
     * @param key
     *            The name of the dataset.
     * @param initialSize
     *            Initial size (used also for the dataset growth).
     */
    public XYDatasetImpl(String key, int initialSize) {
        this(key, true, initialSize);
    }

    /**
     * Query the allowance of duplicate values.
     */
    public boolean getAllowDuplicateValues() {
        return allowDuplicateValues;
    }

    public void add(XYDataItem item) {

        if (item == null) {
            throw new IllegalArgumentException("Null 'item' argument.");
        }

        add(item.getX(), item.getY());
    }

    public void add(XYErrorDataItem item) {

        if (item == null) {
            throw new IllegalArgumentException("Null 'item' argument.");
        }

        add(item.getX(), item.getY(), item.getXError(), item.getYError());
    }

    public void add(double x, double y, double xError, double yError) {

        if (!allowDuplicateValues) {

            // Sanity check - pointwise dataset
            for (int i = 0; i < nData; i++) {
                // Only x is compared, so when duplicates are disallowed two points sharing an x
                // are rejected whatever their y. The test uses ==, so a NaN x never matches and
                // 0.0 matches -0.0.
                if (this.x[i] == x) {
                    throw new RuntimeException("Item [" + x + "," + y + "] already exists.");
                }
            }
        }

        // Enlarge internal arrays if needed.
        if (nData == this.x.length) {
            enlargeArrays();
        }

        // Add values to internal arrays
        this.x[nData] = x;
        this.y[nData] = y;
        // Errors are stored only when at least one of them is non-zero. Otherwise the slot keeps
        // the zero it was allocated or padded with. Once any point has errors, get() returns error
        // items for every point.
        if (xError != 0 || yError != 0) {
            this.xError[nData] = xError;
            this.yError[nData] = yError;
            areErrorsSet = true;
        }

        nData++;
    }

    public void add(double x, double y) {
        add(x, y, 0, 0);
    }

    /**
     * With duplicates allowed and no points yet, this takes copies of the inputs and drops the
     * error arrays. Otherwise the points are appended one by one, checked against the existing x
     * values unless duplicates are allowed. The copies are exactly nData long, so the next single
     * add enlarges them, e.g. 10 to 15.
     */
    public void add(double[] x, double[] y) throws RuntimeException {

        if ((x.length < 1) || (y.length < 1) || (x.length != y.length)) {
            throw new RuntimeException("Input arrays should be non-empty and of equal length");
        }

        if (allowDuplicateValues && nData == 0) {
            nData = x.length;
            this.x = Arrays.copyOf(x, nData);
            this.y = Arrays.copyOf(y, nData);
            xError = null;
            yError = null;
            areErrorsSet = false;
        } else {
            for (int i = 0; i < x.length; i++) {
                add(x[i], y[i]);
            }
        }
    }

    public void add(double[] x, double[] y, double[] xErrors, double[] yErrors) throws RuntimeException {
        // All four arrays must be non-empty and have the same length as x.
        if ((x.length < 1) || (y.length != x.length)
                || (xErrors.length != x.length) || (yErrors.length != x.length)) {
            throw new RuntimeException("Input arrays should be non-empty and of equal length");
        }

        // As in the two-array form, with duplicates allowed an empty dataset takes input copies.
        // It also marks errors as set even when every error is zero.
        if (allowDuplicateValues && nData == 0) {
            nData = x.length;
            this.x = Arrays.copyOf(x, nData);
            this.y = Arrays.copyOf(y, nData);
            xError = Arrays.copyOf(xErrors, nData);
            yError = Arrays.copyOf(yErrors, nData);
            areErrorsSet = true;
        } else {
            for (int i = 0; i < x.length; i++) {
                add(x[i], y[i], xErrors[i], yErrors[i]);
            }
        }
    }

    public void add(GVectorNd x, GVectorNd y) throws RuntimeException {
        add(x.getArrayRef(), y.getArrayRef());
    }

    public void add(GVectorNd x, GVectorNd y, GVectorNd xErrors, GVectorNd yErrors) throws RuntimeException {
        add(x.getArrayRef(), y.getArrayRef(), xErrors.getArrayRef(), yErrors.getArrayRef());
    }

    @Override
    public XYDataItem get(int i) {

        // i must stay below size(). The arrays are longer than nData, and the tail holds zeros.
        if (areErrorsSet == false) {
            return new XYDataItemImpl(x[i], y[i]);
        } else {
            return new XYErrorDataItemImpl(x[i], y[i], xError[i], yError[i]);
        }
    }

    @Override
    public int size() {
        return nData;
    }

    /**
     * Enlarge the internal arrays by a factor of 1.5.
     */
    private void enlargeArrays() {

        int pre = x.length;
        // Capacity grows by half, truncated: 1000 becomes 1500 and 15 becomes 22.
        int post = Math.max(pre + 1, (int) (pre * 1.5));

        x = Arrays.copyOf(x, post);
        y = Arrays.copyOf(y, post);
        // The error arrays are null after a bulk add without errors
        xError = xError == null ? new double[post] : Arrays.copyOf(xError, post);
        yError = yError == null ? new double[post] : Arrays.copyOf(yError, post);

        log.trace("Increasing size of internal arrays from " + pre + " to " + x.length);
    }

    @Override
    public void clear() {

        // The new capacity is the current static growth rate, not the old capacity. The error flag
        // is reset.
        x = new double[growthRate];
        y = new double[growthRate];
        xError = new double[growthRate];
        yError = new double[growthRate];
        areErrorsSet = false;
        nData = 0;
    }

    /**
     * Set the size of the internal arrays after a clear (also the default
     * initial size is 20 times this value).
     * 
     * @param size
     *            The new size.
     */
    public static void setGrowthRate(int size) {
        growthRate = size;
    }

    /**
     * A toString implementation listing all the (x, y) points of the dataset.
     * Used primarily for debugging.
     * 
     * @return the content string.
     */
    @Override
    public String toString() {

        String out = "\n";

        // Every point but the last ends with a newline. An empty dataset gives a single newline.
        for (int i = 0; i < nData - 1; i++) {
            out += "[" + x[i] + ", " + y[i] + "]\n";
        }

        if (nData > 0) {
            out += "[" + x[nData - 1] + ", " + y[nData - 1] + "]";
        }

        return out;
    }

    public boolean areErrorsSet() {
        return areErrorsSet;
    }

    @Override
    public void populate(GaiaTable gt, String... colNames) throws GaiaException {
        // Two names read x and y; four also read the x error and y error, in that order. Rows are
        // read from the table's current position until next() returns false. Each row goes through
        // add, so the duplicate rule applies.
        if (colNames.length != 2 && (colNames.length != 4)) {
            throw new IllegalArgumentException("Illegal number of column names in input");
        }
        try {
            if (colNames.length == 2) {
                while (gt.next()) {
                    XYDataItem item = new XYDataItemImpl(gt.getDouble(colNames[0]), gt.getDouble(colNames[1]));
                    add(item);
                }
            } else if (colNames.length == 4) {
                while (gt.next()) {
                    XYErrorDataItem item = new XYErrorDataItemImpl(gt.getDouble(colNames[0]), gt.getDouble(colNames[1]),
                            gt.getDouble(colNames[2]), gt.getDouble(colNames[3]));
                    add(item);
                }
            }
        } catch (GaiaDataAccessException e) {
            // Access failures are rethrown unchecked, with the original exception as cause.
            throw new RuntimeException("Error when accessing the input GaiaTable.", e);
        }
    }
}
