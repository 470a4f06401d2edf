/*
 * Contract for an SP2 packet: typed primary and secondary headers plus three int arrays, rvs1Data
 * to rvs3Data.
 */
package gaia.cu1.gaiatools.tmmodel.sp2.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;

/**
 * SP2 packet: RVS samples of a star.
 */
public interface SP2Packet extends PacketRoot {

	SP2PrimaryHeader getPrimaryHeader();

	void setPrimaryHeader(SP2PrimaryHeader primaryHeader);

	SP2SecondaryHeader getSecondaryHeader();

	void setSecondaryHeader(SP2SecondaryHeader secondaryHeader);

	/**
	 * Nothing in the contract ties array lengths to the secondary header's geometry arrays.
	 */
	int[] getRvs1Data();

	void setRvs1Data(int[] rvs1Data);

	int[] getRvs2Data();

	void setRvs2Data(int[] rvs2Data);

	int[] getRvs3Data();

	void setRvs3Data(int[] rvs3Data);
}
