package gaia.cu1.tools.graphics.datasetimpl;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaNumericException;
import gaia.cu1.tools.graphics.dataset.HealpixDataItem;
import gaia.cu1.tools.graphics.dataset.HealpixDataset;
import gaia.cu1.tools.graphics.util.ColorScale;
import gaia.cu1.tools.graphics.util.RainbowGradient;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.util.SysUtils;

import healpix.core.AngularPosition;
import healpix.core.HealpixIndex;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import net.ivoa.fits.Fits;
import net.ivoa.fits.FitsFactory;
import net.ivoa.fits.hdu.BinaryTableHDU;
import net.ivoa.util.BufferedDataOutputStream;

import org.apache.commons.math3.stat.descriptive.rank.Median;
import org.apache.commons.math3.stat.descriptive.rank.Percentile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is currently an in-memory implementation.
 */
public class HealpixDatasetImpl extends AbstractXYDataset<HealpixDataItem> implements HealpixDataset<HealpixDataItem> {

	private static final long serialVersionUID = 1L;
    private static Logger log = LoggerFactory.getLogger(HealpixDatasetImpl.class);

	private static final int HEALPIX_GRANULARITY = 1000;

	private Scheme scheme;
	private HealpixIndex healpixIndex;
	private int nSideIndex;

	private ArrayList<HealpixDataItem> val;

	/**
	 * The map goes from block id to an array of HEALPIX_GRANULARITY slots indexed by pixel id
	 * modulo the granularity.
	 */
	private final HashMap<Long, HealpixDataItem[]> map = new HashMap<Long, HealpixDataItem[]>();

    double maxZValue = -Double.MAX_VALUE; // max z value in the data set
    double minZValue = Double.MAX_VALUE; // min z value in the data set

    private boolean autoSort = false;

    /** Color gradient for this dataset */
    private ColorScale gradient = null;


    /**
     * This leaves healpixIndex, scheme and val unset, so they must be assigned before any add or
     * lookup.
     */
    protected HealpixDatasetImpl() {
    	setVisibleInLegend(false); // should be false per default
    }

    public HealpixDatasetImpl(String key, short nSideIndex) {
	    this(key, nSideIndex, Scheme.RING);
    }

	public HealpixDatasetImpl(String key, short nSideIndex, Scheme scheme) {
		super(key);
		
		// nSideIndex is the exponent, so nside = 2^nSideIndex. For example, 3 gives nside 8.
		int healpixIndexNSide = (int) Math.pow(2, nSideIndex);
		try {
			healpixIndex = new HealpixIndex(healpixIndexNSide);
		} catch (Exception e) {
			throw new IllegalArgumentException("Exception thrown when creating Healpix index with nSide = "
					+ (int) Math.pow(2, nSideIndex), e);
		}

		this.nSideIndex = nSideIndex;
		this.scheme = scheme;

		setVisibleInLegend(false); // should be false per default

		val = new ArrayList<HealpixDataItem>();
	}

    
    /**
     * It enables the autosorting: new elements are inserted in sorted order.
     */
    public void enableAutoSort() {
	this.autoSort = true;
    }
    
    public void disableAutoSort() {
	this.autoSort = false;
    }

    public int getNSideIndex() {
	return nSideIndex;
    }

	public Scheme getScheme() {
		return scheme;
	}

	/**
	 * Changing the scheme does not renumber the stored items. Only later conversions use the new
	 * scheme.
	 */
	public void setScheme(Scheme scheme) {
		this.scheme = scheme;
	}

	/**
     * Converts the pair (theta, phi) of "ang" to its associated healpix id in
     * the current scheme
     * 
     * @param ang
     *            angular coordinates
     * @return Healpix id
     */
    private long angularPosToIndex(AngularPosition ang) {
    	long index = -1;
    	
    	try {
    		index = scheme == Scheme.RING ? healpixIndex.ang2pix_ring(ang.theta(), ang.phi()) : healpixIndex
					.ang2pix_nest(ang.theta(), ang.phi());
    		
    		log.debug("Converting the angluar position (theta, phi) = (" + ang.theta() + ", " + ang.phi() + ") to healpix index " + index);
    		
    		return index;
		} catch (Exception e) {
			throw new IllegalArgumentException("Exception thrown when converting the angular position ("
					+ ang.theta() + "," + ang.phi() + ") into a Healpix index.", e);
		}
    }

    /**
     * Computes the (Theta, Phi) pair, in first row and second row respectively,
     * from a healpix scheme (RING or NESTED) and Healpix index. The first row
     * has the Theta value and the second row has the Phi value. Size of return
     * arrays is exactly 2.
     * 
     * @param scheme
     *            healpix scheme to consider when converting
     * @param healpixIndex
     *            healpix index to consider when converting
     * @param index
     *            index to consider when converting
     * @throws GaiaException 
     */
    private static double[] computeAngleFromHealpixIndex(Scheme scheme, HealpixIndex healpixIndex, long index) throws GaiaException {
    	try {
    		return scheme == Scheme.RING ? healpixIndex.pix2ang_ring((int) index)
					: healpixIndex.pix2ang_nest((int) index);
    	} catch(Exception e) {
    		throw new GaiaException(e);
    	}
    }

    /**
     * Adds "value" to the healpix index value associated to the healpix "id" in
     * the current scheme.
     * 
     * @param index
     *            healpix index
     * @param value
     *            value to associate
     * @throws GaiaException 
     */
    public void add(long index, double value) throws GaiaException {
		// The angles come from the pixel index in the current scheme.
		double[] ang = computeAngleFromHealpixIndex(scheme, healpixIndex, index);
		add(new HealpixDataItemImpl(ang, index, value));
    }

    /**
     * Adds "value" to the healpix index value associated to the angular
     * coordinates given as argument and the actual RING or NESTED scheme.
     * 
     * @param ang
     *            angular coordinates
     * @param value
     *            value to associate
     * @throws GaiaException 
     */
    public void add(AngularPosition ang, double value) throws GaiaException {
    	// This keeps the given theta and phi, whereas add(long, double) stores the angles computed
    	// from the pixel index.
    	add(new HealpixDataItemImpl(new double[] { ang.theta(), ang.phi() }, angularPosToIndex(ang), value));
    }

    /**
     * Adds the "item" to this healpix dataset.
     * 
     * @param item
     *            healpix item representing a pixel and its associated value
     * @throws GaiaException 
     */
    public void add(HealpixDataItem item) throws GaiaException {

    	if (item == null)
    		throw new IllegalArgumentException("Null 'item' argument.");

    	// Compute block Id
		long pixelId = item.getHealpixId();
		// Pixels are stored in blocks of HEALPIX_GRANULARITY slots, and a block is allocated only
		// when first touched. For example, pixel 12345 goes to block 12, slot 345.
		long pixelBlock = pixelId / HEALPIX_GRANULARITY;
		long pixelInBlock = pixelId % HEALPIX_GRANULARITY;
		double z = item.getZ();

		// Retrieve array associated to the block
		HealpixDataItem[] existingItems = map.get(pixelBlock);

		// If such array does not exist yet, create and store it
		if (existingItems == null) {
		    existingItems = new HealpixDataItem[HEALPIX_GRANULARITY];
		    map.put(Long.valueOf(pixelBlock), existingItems);
		}
		
		HealpixDataItem existingItem = null;
		try {
		    existingItem = existingItems[SysUtils.safeIntToLong(pixelInBlock)];
		} catch (GaiaNumericException e) {
		    log.error("Problem when casting long to int");
		    throw new GaiaException(e.getMessage(), e);
		}
		if (existingItem == null) {
		    existingItem = item;
		    try {
			existingItems[SysUtils.safeIntToLong(pixelInBlock)] = existingItem;
		    } catch (GaiaNumericException e) {
			log.error("Problem when casting long to int");
			throw new GaiaException(e.getMessage(), e);
		    }
		    // Only a pixel's first item enters val. Later adds change its z in place, so size()
		    // counts distinct pixels.
		    addToInternalArray(item);
		} else {
		    // does not override with the new value but adds it up to
		    // the
		    // existing one
		    z = existingItem.getZ() + item.getZ();
		    existingItem.setZ(z);
		}
		// This resets the extremes to their sentinels so the next getMinZValue or getMaxZValue
		// rescans val.
		reinitMinMax();
    }
    
    /**
	 * Gets the value associated to "ang" coordinates with the current
	 * dataset<br />
	 * It returns the z value attributed to the angular position
	 * 
	 * @param ang
	 *                the angular pos to compute
	 * @return the z value attributed to this position in the current dataset or
	 *             0
	 */
	public double get(AngularPosition ang) {

		// get item
		HealpixDataItem dataItem = getHealpixDataItem(angularPosToIndex(ang));

		// check not null
		if (null == dataItem) {
			// A pixel that was never set reads as 0, the same as one stored as 0.
			return 0;
		} else {
			return dataItem.getZ();
		}
	}

	/**
	 * Sets the amount (value) associated to this angular position
	 * 
	 * @param ang
	 *                the angular pos to set
	 * @param value
	 *                the z value to attribute
	 */
	public void set(AngularPosition ang, double value) {
		
		//get item
		HealpixDataItem dataItem = getHealpixDataItem(angularPosToIndex(ang));
		
		// NPE check
		if (null == dataItem) {
			// Failures are logged and swallowed, so set never throws GaiaException.
			try {
				add(ang, value);
			} catch (GaiaException e) {
				log.error("Error while adding to position " + ang.toString() + " value "
						+ value, e);
			}
		} else {
			try {
				// Add sums, so adding the difference leaves exactly the requested value. For
				// example, a stored 3 and a requested 5 add 2.
				add(ang, value - dataItem.getZ());
			} catch (GaiaException e) {
				log.error("Error while adding to position " + ang.toString() + " value "
						+ value, e);
			}
		}

		reinitMinMax();
	}

	/**
	 * Sets the amount (value) associated to this Healpix index value
	 * 
	 * @param index
	 *                the Healpix index to set
	 * @param value
	 *                the z value to attribute
	 */
	public void set(int index, double value) {
		HealpixDataItem dataItem = getHealpixDataItem(index);

		// NPE check
		if (null == dataItem) {
			try {
				add(index, value);
			} catch (GaiaException e) {
				log.error("Error while adding " + value + " to index " + index, e);
			}
		} else {
			try {
				add(index, value - dataItem.getZ());
			} catch (GaiaException e) {
				log.error("Error while adding " + value + " to index " + index, e);
			}
		}

		reinitMinMax();
	}

    private void addToInternalArray(HealpixDataItem item) {
	if (autoSort) {
	    // binarySearch assumes val is already sorted, so items added before enableAutoSort must
	    // already be in order. A negative result -(p)-1 is turned back into the insertion point p.
	    int index = Collections.binarySearch(val, item);
	    val.add(-index - 1, item);
	} else {
	    val.add(item);
	}
    }

    private void evaluateMinMax() {
	// This only widens the current extremes and never lowers a stale maximum, so it relies on
	// reinitMinMax having run after every change.
	for (HealpixDataItem i : val) {
	    double z = i.getZ();
	    if (z > maxZValue) {
		maxZValue = z;
	    }
	    if (z < minZValue) {
		minZValue = z;
	    }
	}
    }

    /**
     * Sets max/min z value to their respective extremes. Usually done when
     * adding element on the map.
     */
    private void reinitMinMax() {
	minZValue = Double.MAX_VALUE;
	maxZValue = -Double.MAX_VALUE;
    }

    /**
     * This is computing by analyzing the arraylist val. Gives -Double.MAX_VALUE
     * if there is nothing.
     * 
     * @return the maximum z value
     */
    public double getMaxZValue() {
	// Recomputation is triggered by the sentinel value. An empty dataset keeps returning
	// -Double.MAX_VALUE and rescans on every call.
	if (maxZValue == -Double.MAX_VALUE) {
	    evaluateMinMax();
	}
	return maxZValue;
    }

    /**
     * This is computing by analyzing the arraylist val. Gives Double.MAX_VALUE
     * if there is nothing.
     * 
     * @return the minimum z value
     */
    public double getMinZValue() {
	if (minZValue == Double.MAX_VALUE) {
	    evaluateMinMax();
	}
	return minZValue;
    }

    /**
     * Get HealpixDataItem object representing the measurement idx from the
     * dataset.
     * 
     * @param idx
     *                The index of the measurement. If the x values are sorted,
     *                vs either x or y coord., then the idx is the index of the
     *                dataset sorted according to the given coord.
     * 
     * @return HealpixDataItem from the dataset.
     */
    public HealpixDataItem get(int idx) {
	return val.get(idx);
    }

    /**
     * Size of the dataset
     * 
     * @return number of items in the dataset
     */
    public int size() {
	return val.size();
    }

    /**
     * Clears all the data.
     */
    public void clear() {
		map.clear();
		val.clear();
		reinitMinMax();
		gradient = null;
    }

    /**
     * Get the color scale for this dataset.
     * 
     * @return color scale that should be used when plotting this dataset
     */
    public ColorScale getColorScale() {
	// The gradient is built once and cached. Later adds do not change it.
	if (gradient == null)
	    gradient = calculateColorGradient();

	return gradient;
    }

    public HealpixDatasetImpl toHigherResolution(short newNSideIndex) {

    	// A lower order is not supported. The same instance is returned rather than a copy.
    	if (newNSideIndex < getNSideIndex()) {
			log.warn("Required depth is smaller than actual one. Returning this healpdix dataset.");
			return this;
		}
		int depthDiff = newNSideIndex - getNSideIndex();
		// Each parent pixel splits into 4^depthDiff children. For example, going from order 3 to
		// order 5 gives 16 children, each carrying the parent's full z.
		int nrDeeperPix = (int) Math.pow(4, depthDiff);

		HealpixDatasetImpl out = new HealpixDatasetImpl(getKey(), newNSideIndex, scheme);

	    out.setAbscissaAxisFont(this.getAbscissaAxisFont());
	    out.setAbscissaAxisFormat(this.getAbscissaAxisFormat());
	    out.setAbscissaAxisLabel(this.getAbscissaAxisLabel());
	    out.setAbscissaAxisType(this.getAxisType()[0]);
	    out.setOrdinateAxisFont(this.getOrdinateAxisFont());
	    out.setOrdinateAxisFormat(this.getOrdinateAxisFormat());
	    out.setOrdinateAxisLabel(this.getOrdinateAxisLabel());
	    out.setOrdinateAxisType(this.getAxisType()[1]);
	    out.setVisibleInLegend(this.getVisibleInLegend());
	    out.setTitle(this.getTitle());
	    HealpixIndex hpIndexHighMap;

	    
	    try {
			hpIndexHighMap = new HealpixIndex((int) Math.pow(2, newNSideIndex));
		} catch (Exception e1) {
			throw new GaiaFailure("Error when creating a new HealpixIndex wth nSideIndex " + newNSideIndex, e1);
		}

		HealpixIndex hpIndex;
		try {
			// This index has the current nside and is used for ring/nest conversion at the old
			// order.
			hpIndex = new HealpixIndex(getNSide());
		} catch (Exception e1) {
			throw new GaiaFailure("Error when creating a new HealpixIndex wth nSideIndex " + getNSideIndex(), e1);
		}

		for (int i = 0; i < size(); i++) {
			HealpixDataItem di = get(i);

			if (scheme == Scheme.RING) {
				try {
					// Children are contiguous only in NESTED numbering. The RING id is converted
					// to nest at the old order, the children start at nest*4^diff, and each child
					// is converted back to ring at the new order.
					long upScaledPixStart = hpIndex.ring2nest((int) di.getHealpixId()) * nrDeeperPix;
					for (int idx = 0; idx < nrDeeperPix; idx++) {
						double[] ang = computeAngleFromHealpixIndex(scheme, hpIndexHighMap, hpIndexHighMap
					.nest2ring(upScaledPixStart + idx));
						out.add(new HealpixDataItemImpl(ang, hpIndexHighMap.nest2ring(upScaledPixStart + idx), di.getZ()));
					}
				} catch (Exception e) {
					throw new GaiaFailure("Error in pixel conversion ring <-> nest! ", e);
				}
			} else {
				// In NESTED numbering, the children of pixel p are p*nrDeeperPix through
				// p*nrDeeperPix + nrDeeperPix - 1.
				int upScaledPixStart = (int) di.getHealpixId() * nrDeeperPix;
				for (int idx = 0; idx < nrDeeperPix; idx++) {
					try {
						double[] ang = computeAngleFromHealpixIndex(scheme, hpIndexHighMap, upScaledPixStart + idx);
						out.add(new HealpixDataItemImpl(ang, upScaledPixStart + idx, di.getZ()));
					} catch (GaiaException e) {
						log.error("error while adding healpixDataItem", e);
					}
				}
			}
		}
		return out;
    }

    public int getNSide() {
    	return healpixIndex.getNside();
    }

	private ColorScale calculateColorGradient() {

	// The extremes are recomputed only when both are still at their sentinels.
	if (maxZValue == -Double.MAX_VALUE && minZValue == Double.MAX_VALUE) {
	    evaluateMinMax();
	}

	double min = minZValue;
	double max = maxZValue;

	// widen a degenerate range so that the gradient is not empty
	if (Double.valueOf(min)
			.equals(Double.valueOf(max))) {
	    // Double.equals treats two NaN values as equal and tells 0.0 from -0.0. The widening is
	    // applied to local copies only. For example, all z = 2 gives the range [1.5, 2.5].
	    min -= 0.5;
	    max += 0.5;
	}

	return new RainbowGradient(min, max);
    }

	public HealpixDataItem getHealpixDataItem(long pixel) {

    	HealpixDataItem dataItem = null;

    	if(map != null) {

    		// block index
    		int index = 0;
			try {
				index = SysUtils.safeIntToLong(pixel % HEALPIX_GRANULARITY);
			} catch (GaiaNumericException e) {
				e.printStackTrace();
			}

			// block
    		HealpixDataItem[] value = map.get(pixel / HEALPIX_GRANULARITY);

    		// A missing block or slot yields null, which callers treat as value 0.
    		if(value != null && index < value.length) {
    			dataItem = value[index];
    		}
    	}

    	return dataItem;
    }


	@Override
	public void toFits(String fileName) throws Exception {

		double[][] mapData = new double[1][];
		Object[] table = new Object[1];
		// A full sky map has 12*nside^2 pixels, for example 768 for nside 8. Pixels without an
		// item are written as 0.
		int npix = SysUtils.safeIntToLong(HealpixIndex.nside2Npix(getNSide()));
		mapData[0] = new double[npix];
		table[0] = mapData[0];
		
		for (HealpixDataItem i : val) {
		    // The pixel id is used directly as the array position, so it is read in the current
		    // scheme's numbering.
		    int ipix = (int)i.getHealpixId();
		    mapData[0][ipix] = i.getZ();
		}
	
		FitsFactory.setUseAsciiTables(false);
		Fits f = new Fits();
		f.addHDU(Fits.makeHDU(table));
		BinaryTableHDU bhdu = (BinaryTableHDU)f.getHDU(1);
		bhdu.setColumnName(0, this.getKey(), "values");
		bhdu.addValue("NSIDE", healpixIndex.getNside(),                      "HEALPix NSIDE parameter");
		// The enum name is written upper case, for example RING.
		bhdu.addValue("ORDERING", scheme.toString().toUpperCase(), "HEALPix ordering scheme");
        // This is called without reinitMinMax, so the cached extremes can only widen here.
        evaluateMinMax();
		bhdu.addValue("TDMIN1",   minZValue, "minimum actual value");
		bhdu.addValue("TDMAX1",   maxZValue, "maximum actual value");
	
		FileOutputStream fos = new FileOutputStream(fileName);
		BufferedDataOutputStream s = new BufferedDataOutputStream(fos);
	
		try {
			f.write(s);
			s.flush();
		} finally {
			s.close();
		}
	}
	
	@Override
	public double getMedian() {
		return getPercentile(50);
	}
	
	@Override
	public double getPercentile(double percentile) {
	    double[] v = new double[val.size()];
	    for(int i=0; i<v.length; i++) {
		    v[i] = val.get(i).getZ();    
		}
	
	    Median m = new Median();
	    m.evaluate(v);

		
	    // Commons Math accepts a percentile in (0, 100] and returns NaN for an empty dataset.
	    Percentile p = new Percentile(percentile);	
	    return p.evaluate(v);
	}
}
