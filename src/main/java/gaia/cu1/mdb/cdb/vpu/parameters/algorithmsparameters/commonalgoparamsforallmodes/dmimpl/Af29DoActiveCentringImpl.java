package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dmimpl;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.Af29DoActiveCentring;
import gaia.cu1.mdb.cdb.vpu.parameters.dmimpl.VpuParameterImpl;

/**
 * Implementation of {@link Af29DoActiveCentring}.
 */
public class Af29DoActiveCentringImpl extends VpuParameterImpl implements Af29DoActiveCentring {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private byte[] af29DoActiveCentring;

	/**
	 * Creates an empty record.
	 */
	public Af29DoActiveCentringImpl() {
	}

	@Override
	public byte[] getAf29DoActiveCentring() {
		return af29DoActiveCentring;
	}

	@Override
	public void setAf29DoActiveCentring(byte[] af29DoActiveCentring) {
		this.af29DoActiveCentring = af29DoActiveCentring;
	}
}
