/*
 * Mutable holder pairing a minute number with a list of Data records, both set and read directly
 * with no validation or copying.
 */
package gaia.cu1.gaiatools.timeline.dmimpl;

import gaia.cu1.gaiatools.timeline.dm.Data;
import gaia.cu1.gaiatools.timeline.dm.LastData;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

import java.util.ArrayList;

/**
 * Implementation of {@link LastData}.
 */
public class LastDataImpl extends GaiaRootImpl implements LastData {

	private static final long serialVersionUID = 1L;

	/** version of the data model the class belongs to */
	public static final String dmVersion = "SB-19.0-TR-r102310";

	/**
	 * The list object itself is stored and returned, so adding to the list obtained from
	 * getUpdates changes this record; it stays null until setUpdates is called.
	 */
	private ArrayList<Data> updates;

	private int updateMinute;

	public LastDataImpl() {
	}

	@Override
	public ArrayList<Data> getUpdates() {
		return updates;
	}

	@Override
	public void setUpdates(ArrayList<Data> updates) {
		this.updates = updates;
	}

	@Override
	public int getUpdateMinute() {
		return updateMinute;
	}

	@Override
	public void setUpdateMinute(int updateMinute) {
		this.updateMinute = updateMinute;
	}
}
