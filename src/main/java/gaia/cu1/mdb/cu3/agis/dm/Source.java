/*
 * Interface for a source record on GaiaRoot. It holds a solution id, a source id, five double
 * quantities, a radial velocity, a float relegation factor, a float array named decomposedN and a
 * GaiaTime reference epoch.
 */
package gaia.cu1.mdb.cu3.agis.dm;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.time.GaiaTime;

/**
 * Data model record Source.
 */
public interface Source extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	double getAlpha();

	void setAlpha(double alpha);

	float getRelegationFactor();

	void setRelegationFactor(float relegationFactor);

	long getSourceId();

	void setSourceId(long sourceId);

	float[] getDecomposedN();

	void setDecomposedN(float[] decomposedN);

	/**
	 * Object-valued, so unlike the primitive fields it can be null.
	 */
	GaiaTime getRefEpoch();

	void setRefEpoch(GaiaTime refEpoch);

	double getDelta();

	void setDelta(double delta);

	double getVarpi();

	void setVarpi(double varpi);

	double getMuAlphaStar();

	void setMuAlphaStar(double muAlphaStar);

	double getMuDelta();

	void setMuDelta(double muDelta);

	double getRadialVelocity();

	void setRadialVelocity(double radialVelocity);
}
