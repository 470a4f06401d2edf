/*
 * Declares a record that gives a list of data sets one status, the Dpc that set it, a generation
 * time in milliseconds and a free comment.
 */
package gaia.cu1.mdb.cu1.solutionid.dm;

import gaia.cu1.tools.dm.GaiaRoot;

import java.util.ArrayList;

/**
 * Data model record DataQualifier.
 */
public interface DataQualifier extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	/**
	 * Typed as the concrete ArrayList, so implementations and callers exchange that class rather
	 * than any List.
	 */
	ArrayList<DataSet> getQualifiedData();

	void setQualifiedData(ArrayList<DataSet> qualifiedData);

	DataStatus getStatus();

	void setStatus(DataStatus status);

	Dpc getQualifierDpc();

	void setQualifierDpc(Dpc qualifierDpc);

	long getGenerationTimeMillis();

	void setGenerationTimeMillis(long generationTimeMillis);

	String getComment();

	void setComment(String comment);
}
