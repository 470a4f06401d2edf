/*
 * Mutable bean for one SP5 packet. PacketRootImpl supplies the shared packet fields, and each
 * field here is stored and returned by a plain accessor with no range checks.
 */
package gaia.cu1.gaiatools.tmmodel.sp5.dmimpl;

import gaia.cu1.gaiatools.tmmodel.dmimpl.PacketRootImpl;
import gaia.cu1.gaiatools.tmmodel.sp5.dm.SP5Packet;

/**
 * Implementation of {@link SP5Packet}.
 */
public class SP5PacketImpl extends PacketRootImpl implements SP5Packet {

	/**
	 * Fixed serialization id. A changed value makes Java reject streams that were written with the
	 * old one.
	 */
	private static final long serialVersionUID = 1L;

	private long refAcquisitionTime;

	private byte telescope;

	private byte ccdRow;

	private short ac;

	private int[] wfsData;

	public SP5PacketImpl() {
	}

	@Override
	public long getRefAcquisitionTime() {
		return refAcquisitionTime;
	}

	@Override
	public void setRefAcquisitionTime(long refAcquisitionTime) {
		this.refAcquisitionTime = refAcquisitionTime;
	}

	@Override
	public byte getTelescope() {
		return telescope;
	}

	@Override
	public void setTelescope(byte telescope) {
		this.telescope = telescope;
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
	public short getAc() {
		return ac;
	}

	@Override
	public void setAc(short ac) {
		this.ac = ac;
	}

	@Override
	public int[] getWfsData() {
		// Returns the stored array itself, so writes through it change this packet. It is null
		// until setWfsData is called.
		return wfsData;
	}

	@Override
	public void setWfsData(int[] wfsData) {
		this.wfsData = wfsData;
	}
}
