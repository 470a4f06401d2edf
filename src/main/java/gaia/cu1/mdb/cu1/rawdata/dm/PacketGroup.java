/*
 * Declares a record that groups Packet objects in an ArrayList under data, together with a
 * solutionId and a long obmtObtOffset.
 */
package gaia.cu1.mdb.cu1.rawdata.dm;

import gaia.cu1.tools.dm.GaiaRoot;

import java.util.ArrayList;

/**
 * Data model record PacketGroup.
 */
public interface PacketGroup extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	long getObmtObtOffset();

	void setObmtObtOffset(long obmtObtOffset);

	ArrayList<Packet> getData();

	void setData(ArrayList<Packet> data);
}
