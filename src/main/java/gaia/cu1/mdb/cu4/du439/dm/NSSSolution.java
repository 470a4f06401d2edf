/*
 * Declares get/set pairs of a record grouping a solution id, a source id, an array of
 * TwoBodySolution models, two String arrays, a short parameter count, a double vector, three
 * double figures and a long flags word; the solution id pair is redeclared from GaiaRoot.
 */
package gaia.cu1.mdb.cu4.du439.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record NSSSolution.
 */
public interface NSSSolution extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	TwoBodySolution[] getModels();

	void setModels(TwoBodySolution[] models);

	long getSourceId();

	void setSourceId(long sourceId);

	String[] getFirstComp();

	void setFirstComp(String[] firstComp);

	String[] getSecondComp();

	void setSecondComp(String[] secondComp);

	short getNParam();

	void setNParam(short nParam);

	double[] getCorrVec();

	void setCorrVec(double[] corrVec);

	double getObjFunc();

	void setObjFunc(double objFunc);

	double getF2();

	void setF2(double f2);

	double getEfficiency();

	void setEfficiency(double efficiency);

	long getFlags();

	void setFlags(long flags);
}
