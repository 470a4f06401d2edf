/*
 * Declares get/set pairs for a long time value plus byte and short fields; ASD3PacketImpl stores
 * each one in its own field without checks.
 */
package gaia.cu1.gaiatools.tmmodel.asd.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;

/**
 * ASD3 packet: high resolution / low resolution switch of the RVS.
 */
public interface ASD3Packet extends PacketRoot {

	long getHrlrTime();

	void setHrlrTime(long hrlrTime);

	byte getCcdRow();

	void setCcdRow(byte ccdRow);

	byte getRvsCcdStrip();

	void setRvsCcdStrip(byte rvsCcdStrip);

	short getSpare();

	void setSpare(short spare);

	byte getHrlrCmdAck();

	void setHrlrCmdAck(byte hrlrCmdAck);

	byte getHrlrSwitchType();

	void setHrlrSwitchType(byte hrlrSwitchType);
}
