/*
 * Mutable bean for one SP9 packet, adding its own fields to those of PacketRootImpl. Accessors
 * copy values in and out with no checks or conversion.
 */
package gaia.cu1.gaiatools.tmmodel.sp9.dmimpl;

import gaia.cu1.gaiatools.tmmodel.dmimpl.PacketRootImpl;
import gaia.cu1.gaiatools.tmmodel.sp9.dm.SP9Packet;

/**
 * Implementation of {@link SP9Packet}.
 */
public class SP9PacketImpl extends PacketRootImpl implements SP9Packet {

	/**
	 * Fixed serialization id. Changing it stops older serialized SP9 packets from loading.
	 */
	private static final long serialVersionUID = 1L;

	private long refAcquisitionTime;

	private byte fov;

	private byte ccdRow;

	/**
	 * Here the spare field is a short, while SP8 uses a byte; the two are not interchangeable.
	 */
	private short spare;

	private int[] smData;

	public SP9PacketImpl() {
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
	public byte getFov() {
		return fov;
	}

	@Override
	public void setFov(byte fov) {
		this.fov = fov;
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
	public short getSpare() {
		return spare;
	}

	@Override
	public void setSpare(short spare) {
		this.spare = spare;
	}

	@Override
	public int[] getSmData() {
		// Returns the stored array itself. It is null until setSmData is called.
		return smData;
	}

	@Override
	public void setSmData(int[] smData) {
		this.smData = smData;
	}
}
