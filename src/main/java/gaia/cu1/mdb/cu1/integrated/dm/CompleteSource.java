/*
 * Declares the accessors of a combined source record: its identifiers, the alpha, delta,
 * muAlphaStar and muDelta values, and a nested PhotometricMean held under gMean.
 */
package gaia.cu1.mdb.cu1.integrated.dm;

import gaia.cu1.mdb.cu1.integrated.dm.PhotometricMean;
import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record CompleteSource.
 */
public interface CompleteSource extends GaiaRoot {

	/**
	 * Overrides the GaiaRoot declaration without changing its signature.
	 */
	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	PhotometricMean getGMean();

	void setGMean(PhotometricMean gMean);

	long getSourceId();

	void setSourceId(long sourceId);

	double getAlpha();

	void setAlpha(double alpha);

	double getDelta();

	void setDelta(double delta);

	double getMuAlphaStar();

	void setMuAlphaStar(double muAlphaStar);

	double getMuDelta();

	void setMuDelta(double muDelta);
}
