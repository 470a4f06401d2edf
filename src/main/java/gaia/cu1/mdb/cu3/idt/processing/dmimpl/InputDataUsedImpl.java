/*
 * Mutable record naming one input used by a solution: the owning solution id, a String input type,
 * the input's own solution id, a flag for automatic generation and a generation time. Getters
 * return fields and setters overwrite them with no checks; a new instance has zeros, false and a
 * null type.
 */
package gaia.cu1.mdb.cu3.idt.processing.dmimpl;

import gaia.cu1.mdb.cu3.idt.processing.dm.InputDataUsed;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link InputDataUsed}.
 */
public class InputDataUsedImpl extends GaiaRootImpl implements InputDataUsed {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private String inputDmType;
	/**
	 * Distinct from solutionId: this one identifies the input record, while solutionId belongs to
	 * the record that used it.
	 */
	private long inputSolutionId;
	private boolean automaticallyGenerated;
	/**
	 * A raw long with no unit applied in this class.
	 */
	private long generationTime;

	/**
	 * Creates an empty record.
	 */
	public InputDataUsedImpl() {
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
	public String getInputDmType() {
		return inputDmType;
	}

	@Override
	public void setInputDmType(String inputDmType) {
		this.inputDmType = inputDmType;
	}

	@Override
	public long getInputSolutionId() {
		return inputSolutionId;
	}

	@Override
	public void setInputSolutionId(long inputSolutionId) {
		this.inputSolutionId = inputSolutionId;
	}

	@Override
	public boolean getAutomaticallyGenerated() {
		return automaticallyGenerated;
	}

	@Override
	public void setAutomaticallyGenerated(boolean automaticallyGenerated) {
		this.automaticallyGenerated = automaticallyGenerated;
	}

	@Override
	public long getGenerationTime() {
		return generationTime;
	}

	@Override
	public void setGenerationTime(long generationTime) {
		this.generationTime = generationTime;
	}
}
