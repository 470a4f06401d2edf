/*
 * Mutable bean for ASD4Packet built on PacketRootImpl: a long time value, a row byte, an int
 * variant and one GaiaRoot payload, each set and read directly.
 */
package gaia.cu1.gaiatools.tmmodel.asd.dmimpl;

import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD4Packet;
import gaia.cu1.gaiatools.tmmodel.dmimpl.PacketRootImpl;
import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Implementation of {@link ASD4Packet}.
 */
public class ASD4PacketImpl extends PacketRootImpl implements ASD4Packet {

	private static final long serialVersionUID = 1L;

	private long counterTime;

	private byte ccdRow;

	private int variant;

	/**
	 * Typed as GaiaRoot, so either counter type can be stored here. Nothing checks it against
	 * variant, so the caller must set the two together.
	 */
	private GaiaRoot asd4data;

	public ASD4PacketImpl() {
	}

	@Override
	public long getCounterTime() {
		return counterTime;
	}

	@Override
	public void setCounterTime(long counterTime) {
		this.counterTime = counterTime;
	}

	@Override
	public byte getCcdRow() {
		return ccdRow;
	}

	@Override
	public void setCcdRow(byte ccdRow) {
		this.ccdRow = ccdRow;
	}

	@Override
	public int getVariant() {
		return variant;
	}

	@Override
	public void setVariant(int variant) {
		this.variant = variant;
	}

	@Override
	public GaiaRoot getAsd4data() {
		return asd4data;
	}

	@Override
	public void setAsd4data(GaiaRoot asd4data) {
		this.asd4data = asd4data;
	}
}
