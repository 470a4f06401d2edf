package gaia.cu1.tools.graphics.datasetimpl;

import gaia.cu1.tools.graphics.dataset.XYZDataItem;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dataset of (x, y, z) points kept in three growable parallel arrays. Unlike XYDatasetImpl it
 * holds no error values.
 */
public class XYZDatasetImpl extends AbstractXYDataset<XYZDataItem> {

    private static Logger log = LoggerFactory.getLogger(XYDatasetImpl.class);

    // Serialization version ID
    private static final long serialVersionUID = 1L;

    // Allow duplicate values to be added?
    protected boolean allowDuplicateValues;

    // Size of the internal arrays after a clear.
    protected static int growthRate = 1000;

    // X, Y and Z value arrays
    protected double[] x;
    protected double[] y;
    protected double[] z;

    // Actual size of the dataset
    protected int nData;

    /**
     * Constructor.
     */
    protected XYZDatasetImpl() {
    }

    /**
     * Constructor.
     * 
     * @param key
     *            The name of the dataset.
     * @param allowDuplicateValues
     *            Allow the dataset to have duplicate data points?
     */
    public XYZDatasetImpl(String key, boolean allowDuplicateValues) {
        // The growth rate here is a separate static field starting at 1000. So the default initial
        // size is 20000, and the rate is then set back to 1000.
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
    public XYZDatasetImpl(String key, boolean allowDuplicateValues, int initialSize) {
        super(key);
        this.allowDuplicateValues = allowDuplicateValues;
        // Static and shared by all instances: each construction resets the size used by clear().
        // For example, initialSize 200 gives 10.
        growthRate = (int) (initialSize / 20.0);
        x = new double[initialSize];
        y = new double[initialSize];
        z = new double[initialSize];
        nData = 0;
    }

    /**
     * Constructor. The dataset allows duplicate values.
     * 
     * @param key
     *            The name of the dataset.
     */
    public XYZDatasetImpl(String key) {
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
    public XYZDatasetImpl(String key, int initialSize) {
        this(key, true, initialSize);
    }

    /**
     * Query the allowance of duplicate values.
     */
    public boolean getAllowDuplicateValues() {
        return allowDuplicateValues;
    }

    /**
     * Add data item to the dataset.
     * 
     * @param item
     *            input data item.
     */
    public void add(XYZDataItem item) {

        if (item == null) {
            throw new IllegalArgumentException("Null 'item' argument.");
        }

        add(item.getX(), item.getY(), item.getZ());
    }

    public void add(double x, double y, double z) {

        if (!allowDuplicateValues) {
            // Sanity check - pointwise dataset
            for (int i = 0; i < nData; i++) {
                // A duplicate is a point equal in both x and y. z is not compared, so the same (x,
                // y) with another z is rejected.
                if (this.x[i] == x && this.y[i] == y) {
                    throw new RuntimeException(String.format("Item [%G,%G,%G] already exists.", x, y, z));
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
        this.z[nData] = z;

        nData++;
    }

    @Override
    public XYZDataItem get(int i) {
        return new XYZDataItemImpl(x[i], y[i], z[i]);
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
        // Grows by half, truncated: 20000 becomes 30000.
        int post = Math.max(pre + 1, (int) (pre * 1.5));

        x = Arrays.copyOf(x, post);
        y = Arrays.copyOf(y, post);
        z = Arrays.copyOf(z, post);

        log.trace("Increasing size of internal arrays from " + pre + " to " + x.length);
    }

    @Override
    public void clear() {

        // Capacity after a clear is the current static growth rate, which the latest construction
        // may have changed.
        x = new double[growthRate];
        y = new double[growthRate];
        z = new double[growthRate];
        nData = 0;
    }

    public static void setGrowthRate(int size) {
        growthRate = size;
    }

    /**
     * A toString implementation listing all the (x, y, z) points of the
     * dataset. Used primarily for debugging.
     * 
     * @return the content string.
     */
    @Override
    public String toString() {

        StringBuffer buf = new StringBuffer();
        buf.append("\n");

        // Values are printed with %G. Every point but the last ends with a newline.
        for (int i = 0; i < nData - 1; i++) {
            buf.append(String.format("[%G,%G,%G]\n", x[i], y[i], z[i]));
        }

        if (nData > 0) {
            buf.append(String.format("[%G,%G,%G]", x[nData - 1], y[nData - 1], z[nData - 1]));
        }

        return buf.toString();
    }
}
