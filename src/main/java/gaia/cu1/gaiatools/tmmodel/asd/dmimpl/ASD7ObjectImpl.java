/*
 * Mutable holder for one object entry of an ASD7 packet. It has nine primitive fields, each with a
 * plain getter and setter, and all are zero until set. No setter checks a range or ties one field
 * to another, so each value is stored exactly as passed.
 */
package gaia.cu1.gaiatools.tmmodel.asd.dmimpl;

import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD7Object;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link ASD7Object}.
 */
public class ASD7ObjectImpl extends GaiaRootImpl implements ASD7Object {

	/**
	 * Serialization version id. Changing it makes Java serialization reject streams written with
	 * the old value.
	 */
	private static final long serialVersionUID = 1L;

	private int deltaAl;

	/**
	 * Java byte is signed, so (byte) 200 is stored and read back as -56. A caller that needs the
	 * unsigned value applies & 0xFF.
	 */
	private byte fov;

	private short ac;

	private short gxPriority;

	private byte gxClass;

	private byte spType;

	private byte spVariant;

	private byte spMisc;

	private short gxMag;

	public ASD7ObjectImpl() {
	}

	@Override
	public int getDeltaAl() {
		return deltaAl;
	}

	@Override
	public void setDeltaAl(int deltaAl) {
		this.deltaAl = deltaAl;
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
	public short getAc() {
		return ac;
	}

	@Override
	public void setAc(short ac) {
		this.ac = ac;
	}

	@Override
	public short getGxPriority() {
		return gxPriority;
	}

	@Override
	public void setGxPriority(short gxPriority) {
		this.gxPriority = gxPriority;
	}

	@Override
	public byte getGxClass() {
		return gxClass;
	}

	@Override
	public void setGxClass(byte gxClass) {
		this.gxClass = gxClass;
	}

	@Override
	public byte getSpType() {
		return spType;
	}

	@Override
	public void setSpType(byte spType) {
		this.spType = spType;
	}

	@Override
	public byte getSpVariant() {
		return spVariant;
	}

	@Override
	public void setSpVariant(byte spVariant) {
		this.spVariant = spVariant;
	}

	@Override
	public byte getSpMisc() {
		return spMisc;
	}

	@Override
	public void setSpMisc(byte spMisc) {
		this.spMisc = spMisc;
	}

	@Override
	public short getGxMag() {
		return gxMag;
	}

	@Override
	public void setGxMag(short gxMag) {
		this.gxMag = gxMag;
	}
}
