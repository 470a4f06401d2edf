/*
 * Stores an RvsResolution record, a solution id plus two byte fields, on a GaiaRootImpl base. Each
 * accessor reads or replaces its own field without checks.
 */
package gaia.cu1.mdb.cu3.idt.raw.dmimpl;

import gaia.cu1.mdb.cu3.idt.raw.dm.RvsResolution;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link RvsResolution}.
 */
public class RvsResolutionImpl extends GaiaRootImpl implements RvsResolution {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	/**
	 * Both byte fields hold -128 to 127, and values are stored exactly as given.
	 */
	private byte switchType;
	private byte cmdAck;

	/**
	 * Creates an empty record.
	 */
	public RvsResolutionImpl() {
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
	public byte getSwitchType() {
		return switchType;
	}

	@Override
	public void setSwitchType(byte switchType) {
		this.switchType = switchType;
	}

	@Override
	public byte getCmdAck() {
		return cmdAck;
	}

	@Override
	public void setCmdAck(byte cmdAck) {
		this.cmdAck = cmdAck;
	}
}
