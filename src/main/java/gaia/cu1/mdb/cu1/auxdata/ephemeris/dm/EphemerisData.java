/*
 * Declares a record tying one Body to two ChebyshevApproximatedFunction values, position and
 * velocity, under a solution id redeclared from GaiaRoot.
 */
package gaia.cu1.mdb.cu1.auxdata.ephemeris.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record EphemerisData.
 */
public interface EphemerisData extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	ChebyshevApproximatedFunction getPosition();

	void setPosition(ChebyshevApproximatedFunction position);

	ChebyshevApproximatedFunction getVelocity();

	void setVelocity(ChebyshevApproximatedFunction velocity);

	Body getBody();

	void setBody(Body body);
}
