/*
 * Declares get/set pairs for one entry of the array that an ASD7Packet holds: an int deltaAl plus
 * a set of byte and short fields, each a plain value with no range rule in the type.
 */
package gaia.cu1.gaiatools.tmmodel.asd.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * One object of an ASD7 packet.
 */
public interface ASD7Object extends GaiaRoot {

	int getDeltaAl();

	void setDeltaAl(int deltaAl);

	byte getFov();

	void setFov(byte fov);

	short getAc();

	void setAc(short ac);

	short getGxPriority();

	void setGxPriority(short gxPriority);

	byte getGxClass();

	void setGxClass(byte gxClass);

	byte getSpType();

	void setSpType(byte spType);

	byte getSpVariant();

	void setSpVariant(byte spVariant);

	byte getSpMisc();

	void setSpMisc(byte spMisc);

	short getGxMag();

	void setGxMag(short gxMag);
}
