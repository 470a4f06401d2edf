/*
 * Mutable bean for one ASD5Sequence: a pemNumber byte and an int deltaAl, each stored and returned
 * as given, and both zero on a new instance.
 */
package gaia.cu1.gaiatools.tmmodel.asd.dmimpl;

import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD5Sequence;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link ASD5Sequence}.
 */
public class ASD5SequenceImpl extends GaiaRootImpl implements ASD5Sequence {

	private static final long serialVersionUID = 1L;

	private byte pemNumber;

	/**
	 * Being an int, it keeps negative values exactly as given.
	 */
	private int deltaAl;

	public ASD5SequenceImpl() {
	}

	@Override
	public byte getPemNumber() {
		return pemNumber;
	}

	@Override
	public void setPemNumber(byte pemNumber) {
		this.pemNumber = pemNumber;
	}

	@Override
	public int getDeltaAl() {
		return deltaAl;
	}

	@Override
	public void setDeltaAl(int deltaAl) {
		this.deltaAl = deltaAl;
	}
}
