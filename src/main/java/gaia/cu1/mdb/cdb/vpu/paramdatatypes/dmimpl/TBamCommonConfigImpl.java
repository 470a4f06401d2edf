package gaia.cu1.mdb.cdb.vpu.paramdatatypes.dmimpl;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TBamCommonConfig;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link TBamCommonConfig}.
 */
public class TBamCommonConfigImpl extends GaiaRootImpl implements TBamCommonConfig {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private short stdAddPkt;

	/**
	 * Creates an empty record.
	 */
	public TBamCommonConfigImpl() {
	}

	@Override
	public short getStdAddPkt() {
		return stdAddPkt;
	}

	@Override
	public void setStdAddPkt(short stdAddPkt) {
		this.stdAddPkt = stdAddPkt;
	}
}
