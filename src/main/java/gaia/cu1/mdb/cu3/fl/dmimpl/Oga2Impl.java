package gaia.cu1.mdb.cu3.fl.dmimpl;

import gaia.cu1.mdb.cu1.basictypes.dmimpl.BSplineFittedAttitudeDataImpl;
import gaia.cu1.mdb.cu3.fl.dm.Oga2;

/**
 * Implementation of {@link Oga2}.
 */
public class Oga2Impl extends BSplineFittedAttitudeDataImpl implements Oga2 {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	/**
	 * Creates an empty record.
	 */
	public Oga2Impl() {
	}
}
