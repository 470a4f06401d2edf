package gaia.cu1.mdb.cu1.rawdata.sif.dmimpl;

import gaia.cu1.mdb.cu1.rawdata.dmimpl.PacketImpl;
import gaia.cu1.mdb.cu1.rawdata.sif.dm.SIF;

/**
 * Implementation of {@link SIF}.
 */
public class SIFImpl extends PacketImpl implements SIF {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long obtFirstSample;
	private int obmtFirstSample;

	/**
	 * Creates an empty record.
	 */
	public SIFImpl() {
	}

	@Override
	public long getObtFirstSample() {
		return obtFirstSample;
	}

	@Override
	public void setObtFirstSample(long obtFirstSample) {
		this.obtFirstSample = obtFirstSample;
	}

	@Override
	public int getObmtFirstSample() {
		return obmtFirstSample;
	}

	@Override
	public void setObmtFirstSample(int obmtFirstSample) {
		this.obmtFirstSample = obmtFirstSample;
	}
}
