/*
 * Contract for an SP1 packet: a typed primary header, a secondary header typed only as GaiaRoot,
 * and four int sample arrays.
 */
package gaia.cu1.gaiatools.tmmodel.sp1.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;
import gaia.cu1.tools.dm.GaiaRoot;

/**
 * SP1 packet: SM, AF and XP samples of a star.
 */
public interface SP1Packet extends PacketRoot {

	SP1PrimaryHeader getPrimaryHeader();

	void setPrimaryHeader(SP1PrimaryHeader primaryHeader);

	/**
	 * Callers must test the concrete type with instanceof before using type-specific getters.
	 */
	GaiaRoot getSecondaryHeader();

	void setSecondaryHeader(GaiaRoot secondaryHeader);

	int[] getSmData();

	void setSmData(int[] smData);

	int[] getAfData();

	void setAfData(int[] afData);

	int[] getBpData();

	void setBpData(int[] bpData);

	int[] getRpData();

	void setRpData(int[] rpData);
}
