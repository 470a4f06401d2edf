package gaia.cu1.tools.graphics.datasetimpl;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.graphics.dataset.HealpixDataItem;
import gaia.cu1.tools.graphics.dataset.XYDataItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Representation of an HEALPix data item
 */
public class HealpixDataItemImpl extends XYZDataItemImpl implements HealpixDataItem {

	/**
	 * Suid
	 */

	private static final long serialVersionUID = 1L;

	/**
	 * PI/2
	 */
	private static final double HALF_PI = BasicParam.Nature.PI_CONSTANT * 0.5;

	/**
	 * PI
	 */
	private static final double PI = BasicParam.Nature.PI_CONSTANT;

	/**
	 * The logger 
	 */
	private static Logger log = LoggerFactory.getLogger(HealpixDataItemImpl.class);
	
	
	/**
	 * the id of the HEALPix pixel
	 */
	protected long id;

	/**
	 * Constructor
	 * 
	 * @param ang
	 *          a 2 double array containing colatitude and longitude in radians
	 * @param id
	 *          the id of the HEALPix pixel
	 * @param z
	 *          the value of the pixel
	 */
	public HealpixDataItemImpl(double[] ang, long id, double z) {
		super();
		this.id = id;
		this.z = z;
		try {
			// y is latitude, π/2 minus colatitude, so colatitude 0 gives π/2 and colatitude π/2
			// gives 0. x is the longitude. A null or too-short ang is rethrown as
			// IllegalArgumentException.
			this.y = -ang[0] + HALF_PI;
			this.x = ang[1];
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot recover angular position from the input pixel id.", e);
		}
	}

	/**
	 * @see gaia.cu1.tools.graphics.dataset.HealpixDataItem#getHealpixId()
	 */
	@Override
	public long getHealpixId() {
		return id;
	}

	/**
	 * @see gaia.cu1.tools.graphics.dataset.HealpixDataItem#setHealpixId(long)
	 */
	@Override
	public void setHealpixId(long id) {
		this.id = id;
	}

	/**
	 * Compare two items
	 */
	@Override
	public int compareTo(XYDataItem o) {
		double compare = this.x - o.getX();
		double compareY = this.y - o.getY();
		// Items are ordered by x first. The result is 0 only when both x and y match.
		if (compare > 0) {
			return 1;
		} else if (compare < 0) {
			return -1;
		} else if (compareY > 0) {
			return 1;
		} else if (compareY < 0) {
			return -1;
		} else {
			return 0;
		}
	}
}
