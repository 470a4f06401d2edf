/*
 * Contract for the ten primitive fields of an SP2 primary header, each with a paired getter and
 * setter.
 */
package gaia.cu1.gaiatools.tmmodel.sp2.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Primary header of an SP2 packet.
 */
public interface SP2PrimaryHeader extends GaiaRoot {

	long getRefAcquisitionTime();

	void setRefAcquisitionTime(long refAcquisitionTime);

	byte getFov();

	void setFov(byte fov);

	byte getGRvsClass();

	void setGRvsClass(byte gRvsClass);

	short getAc();

	void setAc(short ac);

	byte getCcdRow();

	void setCcdRow(byte ccdRow);

	byte getObjectType();

	void setObjectType(byte objectType);

	short getGRvsMag();

	void setGRvsMag(short gRvsMag);

	short getGRvsPriority();

	void setGRvsPriority(short gRvsPriority);

	/**
	 * A byte field, not a boolean. Implementations store any value, and the interface gives it no
	 * meaning.
	 */
	byte getRvsWindowTruncated();

	void setRvsWindowTruncated(byte rvsWindowTruncated);

	byte getRvsOffset();

	void setRvsOffset(byte rvsOffset);
}
