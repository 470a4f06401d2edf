/*
 * Contract for an SP3 packet: typed primary and secondary headers plus bpData and rpData int
 * arrays, without the smData and afData arrays SP1 carries.
 */
package gaia.cu1.gaiatools.tmmodel.sp3.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;

/**
 * SP3 packet: XP samples of a sky mapper object.
 */
public interface SP3Packet extends PacketRoot {

	SP3PrimaryHeader getPrimaryHeader();

	void setPrimaryHeader(SP3PrimaryHeader primaryHeader);

	SP3SecondaryHeader getSecondaryHeader();

	void setSecondaryHeader(SP3SecondaryHeader secondaryHeader);

	int[] getBpData();

	void setBpData(int[] bpData);

	int[] getRpData();

	void setRpData(int[] rpData);
}
