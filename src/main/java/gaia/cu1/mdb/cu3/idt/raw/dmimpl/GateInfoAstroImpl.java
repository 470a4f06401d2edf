/*
 * Stores a GateInfoAstro record: a solution id, one short and nine byte arrays, one for each
 * numbered AF gate field, on a GaiaRootImpl base. Each accessor pair reads or replaces its own
 * field only, with no cross-field check. Nothing ties the nine arrays to a common length or
 * requires all of them to be set.
 */
package gaia.cu1.mdb.cu3.idt.raw.dmimpl;

import gaia.cu1.mdb.cu3.idt.raw.dm.GateInfoAstro;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link GateInfoAstro}.
 */
public class GateInfoAstroImpl extends GaiaRootImpl implements GateInfoAstro {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private short af19GateRelease;
	/**
	 * Each of the nine per-gate arrays starts as null and is held by reference. A caller that
	 * passes one buffer to several setters ends up with that same array in each of those fields,
	 * so a write through one getter shows in all of them.
	 */
	private byte[] af1Gate;
	private byte[] af2Gate;
	private byte[] af3Gate;
	private byte[] af4Gate;
	private byte[] af5Gate;
	private byte[] af6Gate;
	private byte[] af7Gate;
	private byte[] af8Gate;
	private byte[] af9Gate;

	/**
	 * Creates an empty record.
	 */
	public GateInfoAstroImpl() {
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
	public short getAf19GateRelease() {
		return af19GateRelease;
	}

	@Override
	public void setAf19GateRelease(short af19GateRelease) {
		this.af19GateRelease = af19GateRelease;
	}

	@Override
	public byte[] getAf1Gate() {
		// Returns the stored array itself, so writes into it change this record.
		return af1Gate;
	}

	@Override
	public void setAf1Gate(byte[] af1Gate) {
		// Null is accepted and simply clears the field, and no length is enforced.
		this.af1Gate = af1Gate;
	}

	@Override
	public byte[] getAf2Gate() {
		return af2Gate;
	}

	@Override
	public void setAf2Gate(byte[] af2Gate) {
		this.af2Gate = af2Gate;
	}

	@Override
	public byte[] getAf3Gate() {
		return af3Gate;
	}

	@Override
	public void setAf3Gate(byte[] af3Gate) {
		this.af3Gate = af3Gate;
	}

	@Override
	public byte[] getAf4Gate() {
		return af4Gate;
	}

	@Override
	public void setAf4Gate(byte[] af4Gate) {
		this.af4Gate = af4Gate;
	}

	@Override
	public byte[] getAf5Gate() {
		return af5Gate;
	}

	@Override
	public void setAf5Gate(byte[] af5Gate) {
		this.af5Gate = af5Gate;
	}

	@Override
	public byte[] getAf6Gate() {
		return af6Gate;
	}

	@Override
	public void setAf6Gate(byte[] af6Gate) {
		this.af6Gate = af6Gate;
	}

	@Override
	public byte[] getAf7Gate() {
		return af7Gate;
	}

	@Override
	public void setAf7Gate(byte[] af7Gate) {
		this.af7Gate = af7Gate;
	}

	@Override
	public byte[] getAf8Gate() {
		return af8Gate;
	}

	@Override
	public void setAf8Gate(byte[] af8Gate) {
		this.af8Gate = af8Gate;
	}

	@Override
	public byte[] getAf9Gate() {
		return af9Gate;
	}

	@Override
	public void setAf9Gate(byte[] af9Gate) {
		this.af9Gate = af9Gate;
	}
}
