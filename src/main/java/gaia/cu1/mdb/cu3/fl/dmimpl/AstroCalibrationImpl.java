package gaia.cu1.mdb.cu3.fl.dmimpl;

import gaia.cu1.mdb.cu3.fl.dm.AstroCalibration;

/**
 * Implementation of {@link AstroCalibration}.
 */
public class AstroCalibrationImpl extends gaia.cu1.mdb.cu1.dmimpl.AstroCalibrationImpl implements AstroCalibration {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	/**
	 * Creates an empty record.
	 */
	public AstroCalibrationImpl() {
	}
}
