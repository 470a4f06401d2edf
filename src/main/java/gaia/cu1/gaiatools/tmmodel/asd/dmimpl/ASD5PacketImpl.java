/*
 * Mutable bean for ASD5Packet built on PacketRootImpl, with four scalar header fields and an array
 * of ASD5Sequence entries, all set and read without checks.
 */
package gaia.cu1.gaiatools.tmmodel.asd.dmimpl;

import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD5Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD5Sequence;
import gaia.cu1.gaiatools.tmmodel.dmimpl.PacketRootImpl;

/**
 * Implementation of {@link ASD5Packet}.
 */
public class ASD5PacketImpl extends PacketRootImpl implements ASD5Packet {

	private static final long serialVersionUID = 1L;

	private long referenceTime;

	private int unused;

	private byte ccdRow;

	/**
	 * As a short it holds at most 32767. It is stored independently of sequences, and setting one
	 * never updates the other.
	 */
	private short nbSequences;

	/**
	 * Held by reference and null until set; entries may themselves be null, because the array is
	 * never inspected.
	 */
	private ASD5Sequence[] sequences;

	public ASD5PacketImpl() {
	}

	@Override
	public long getReferenceTime() {
		return referenceTime;
	}

	@Override
	public void setReferenceTime(long referenceTime) {
		this.referenceTime = referenceTime;
	}

	@Override
	public int getUnused() {
		return unused;
	}

	@Override
	public void setUnused(int unused) {
		this.unused = unused;
	}

	@Override
	public byte getCcdRow() {
		return ccdRow;
	}

	@Override
	public void setCcdRow(byte ccdRow) {
		this.ccdRow = ccdRow;
	}

	@Override
	public short getNbSequences() {
		return nbSequences;
	}

	@Override
	public void setNbSequences(short nbSequences) {
		this.nbSequences = nbSequences;
	}

	@Override
	public ASD5Sequence[] getSequences() {
		return sequences;
	}

	@Override
	public void setSequences(ASD5Sequence[] sequences) {
		this.sequences = sequences;
	}
}
