package gaia.cu1.mdb.cu5.photpipe.cal.dmimpl;

import gaia.cu1.mdb.cu1.dmimpl.AstroCalibrationImpl;
import gaia.cu1.mdb.cu5.photpipe.cal.dm.GeoCalibration;

/**
 * Implementation of {@link GeoCalibration}.
 */
public class GeoCalibrationImpl extends AstroCalibrationImpl implements GeoCalibration {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	/**
	 * Creates an empty record.
	 */
	public GeoCalibrationImpl() {
	}
}
