package gaia.cu1.gaiatools.wb.dmimpl;

import gaia.cu1.gaiatools.wb.dm.DataRange;

/**
 * Implementation of {@link DataRange}.
 */
public class DataRangeImpl extends DataSpecImpl implements DataRange {

	private static final long serialVersionUID = 1L;

	/** version of the data model the class belongs to */
	public static final String dmVersion = "SB-19.0-TR-r102310";

	private long fromId;

	private long toId;

	public DataRangeImpl() {
	}

	@Override
	public long getFromId() {
		return fromId;
	}

	@Override
	public void setFromId(long fromId) {
		this.fromId = fromId;
	}

	@Override
	public long getToId() {
		return toId;
	}

	@Override
	public void setToId(long toId) {
		this.toId = toId;
	}
}
