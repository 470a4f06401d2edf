package gaia.cu1.mdb.cdb.vpu.paramdatatypes.dmimpl;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TFpaPemConfig;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link TFpaPemConfig}.
 */
public class TFpaPemConfigImpl extends GaiaRootImpl implements TFpaPemConfig {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private short gate;

	/**
	 * Creates an empty record.
	 */
	public TFpaPemConfigImpl() {
	}

	@Override
	public short getGate() {
		return gate;
	}

	@Override
	public void setGate(short gate) {
		this.gate = gate;
	}
}
