/*
 * Declares a record that points at input data by type name and solution id. It also flags whether
 * the input was generated automatically and keeps a generation time.
 */
package gaia.cu1.mdb.cu1.solutionid.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record InputDataUsed.
 */
public interface InputDataUsed extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	String getInputDmType();

	void setInputDmType(String inputDmType);

	long getInputSolutionId();

	void setInputSolutionId(long inputSolutionId);

	boolean getAutomaticallyGenerated();

	void setAutomaticallyGenerated(boolean automaticallyGenerated);

	long getGenerationTime();

	void setGenerationTime(long generationTime);
}
