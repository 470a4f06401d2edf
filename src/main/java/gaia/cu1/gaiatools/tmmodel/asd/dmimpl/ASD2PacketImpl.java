/*
 * Mutable bean for ASD2Packet built on PacketRootImpl, with one field per get/set pair. Setters
 * accept any value, including negative bytes and shorts, and getters return exactly what was
 * stored; fields start at zero and prescanData starts at null.
 */
package gaia.cu1.gaiatools.tmmodel.asd.dmimpl;

import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD2Packet;
import gaia.cu1.gaiatools.tmmodel.dmimpl.PacketRootImpl;

/**
 * Implementation of {@link ASD2Packet}.
 */
public class ASD2PacketImpl extends PacketRootImpl implements ASD2Packet {

	/**
	 * Serialization checks this number against the stream, so changing it makes previously
	 * serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private long prescanTime;

	private short sample1;

	private short sample2;

	private byte ccdRow;

	private byte pemNumber;

	private short spare;

	private byte tdi6Phase;

	private short duration;

	/**
	 * Stored by reference, so the array passed to setPrescanData is the one getPrescanData
	 * returns, and later writes to it show through. No length tie to duration or to the sample
	 * fields is kept.
	 */
	private int[] prescanData;

	public ASD2PacketImpl() {
	}

	@Override
	public long getPrescanTime() {
		return prescanTime;
	}

	@Override
	public void setPrescanTime(long prescanTime) {
		this.prescanTime = prescanTime;
	}

	@Override
	public short getSample1() {
		return sample1;
	}

	@Override
	public void setSample1(short sample1) {
		this.sample1 = sample1;
	}

	@Override
	public short getSample2() {
		return sample2;
	}

	@Override
	public void setSample2(short sample2) {
		this.sample2 = sample2;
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
	public byte getPemNumber() {
		return pemNumber;
	}

	@Override
	public void setPemNumber(byte pemNumber) {
		this.pemNumber = pemNumber;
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
	public byte getTdi6Phase() {
		return tdi6Phase;
	}

	@Override
	public void setTdi6Phase(byte tdi6Phase) {
		this.tdi6Phase = tdi6Phase;
	}

	@Override
	public short getDuration() {
		return duration;
	}

	@Override
	public void setDuration(short duration) {
		this.duration = duration;
	}

	@Override
	public int[] getPrescanData() {
		return prescanData;
	}

	@Override
	public void setPrescanData(int[] prescanData) {
		this.prescanData = prescanData;
	}
}
