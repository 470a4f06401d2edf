package gaia.cu1.gaiatools.timeline.dm;

import gaia.cu1.tools.dm.GaiaRoot;

import java.util.ArrayList;

/**
 * The timeline records updated within one minute.
 */
public interface LastData extends GaiaRoot {

	ArrayList<Data> getUpdates();

	void setUpdates(ArrayList<Data> updates);

	int getUpdateMinute();

	void setUpdateMinute(int updateMinute);
}
