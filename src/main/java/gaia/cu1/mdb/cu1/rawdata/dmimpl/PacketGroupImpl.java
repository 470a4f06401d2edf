/*
 * Holds a group of packets as a solutionId, an offset and an ArrayList of Packet, with getters and
 * setters that store and return values as given. fillWithRandomValues builds a sample group of
 * exactly two randomized PacketImpl entries.
 */
package gaia.cu1.mdb.cu1.rawdata.dmimpl;

import gaia.cu1.mdb.cu1.rawdata.dm.Packet;
import gaia.cu1.mdb.cu1.rawdata.dm.PacketGroup;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implementation of {@link PacketGroup}.
 */
public class PacketGroupImpl extends GaiaRootImpl implements PacketGroup {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private long obmtObtOffset;
	/**
	 * The list is shared with callers, so adding to the list returned by getData changes this
	 * group. It is null on a new instance.
	 */
	private ArrayList<Packet> data;

	/**
	 * Creates an empty record.
	 */
	public PacketGroupImpl() {
	}

	@Override
	public long getSolutionId() {
		return solutionId;
	}

	@Override
	public void setSolutionId(long solutionId) {
		this.solutionId = solutionId;
	}

	@Override
	public long getObmtObtOffset() {
		return obmtObtOffset;
	}

	@Override
	public void setObmtObtOffset(long obmtObtOffset) {
		this.obmtObtOffset = obmtObtOffset;
	}

	@Override
	public ArrayList<Packet> getData() {
		return data;
	}

	@Override
	public void setData(ArrayList<Packet> data) {
		this.data = data;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		super.fillWithRandomValues();
		PacketImpl o1 = new PacketImpl();
		o1.fillWithRandomValues();
		PacketImpl o2 = new PacketImpl();
		o2.fillWithRandomValues();
		// Arrays.asList gives a fixed-size view, so its contents are copied into a new ArrayList
		// that accepts later additions.
		data = new ArrayList<Packet>(Arrays.<Packet>asList(o1, o2));
	}
}
