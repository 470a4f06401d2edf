package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dmimpl;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.Af29ActiveCentringBias;
import gaia.cu1.mdb.cdb.vpu.parameters.dmimpl.VpuParameterImpl;

/**
 * Implementation of {@link Af29ActiveCentringBias}.
 */
public class Af29ActiveCentringBiasImpl extends VpuParameterImpl implements Af29ActiveCentringBias {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private byte[] af29ActiveCentringBias;

	/**
	 * Creates an empty record.
	 */
	public Af29ActiveCentringBiasImpl() {
	}

	@Override
	public byte[] getAf29ActiveCentringBias() {
		return af29ActiveCentringBias;
	}

	@Override
	public void setAf29ActiveCentringBias(byte[] af29ActiveCentringBias) {
		this.af29ActiveCentringBias = af29ActiveCentringBias;
	}
}
