package gaia.cu1.mdb.cu3.agis.dmimpl;

import gaia.cu1.mdb.cu1.basictypes.dmimpl.BSplineFittedAttitudeDataImpl;
import gaia.cu1.mdb.cu3.agis.dm.Attitude;

/**
 * Implementation of {@link Attitude}.
 */
public class AttitudeImpl extends BSplineFittedAttitudeDataImpl implements Attitude {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	/**
	 * Creates an empty record.
	 */
	public AttitudeImpl() {
	}
}
