package gaia.cu1.mdb.cu3.idt.interm.dmimpl;

import gaia.cu1.mdb.cu1.basictypes.dmimpl.BSplineFittedAttitudeDataImpl;
import gaia.cu1.mdb.cu3.idt.interm.dm.Oga1;

/**
 * Implementation of {@link Oga1}.
 */
public class Oga1Impl extends BSplineFittedAttitudeDataImpl implements Oga1 {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private byte quality;

	/**
	 * Creates an empty record.
	 */
	public Oga1Impl() {
	}

	@Override
	public byte getQuality() {
		return quality;
	}

	@Override
	public void setQuality(byte quality) {
		this.quality = quality;
	}
}
