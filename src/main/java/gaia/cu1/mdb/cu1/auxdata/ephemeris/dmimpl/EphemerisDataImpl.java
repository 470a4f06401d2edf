/*
 * Holds an EphemerisData record: a solution id, a Body and two nested
 * ChebyshevApproximatedFunction objects for position and velocity. Getters and setters pass the
 * nested objects by reference. fillWithRandomValues builds test content in two steps. It first
 * calls the base-class filler, then creates and fills a fresh nested function for each of position
 * and velocity.
 */
package gaia.cu1.mdb.cu1.auxdata.ephemeris.dmimpl;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.ChebyshevApproximatedFunction;
import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.EphemerisData;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link EphemerisData}.
 */
public class EphemerisDataImpl extends GaiaRootImpl implements EphemerisData {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private ChebyshevApproximatedFunction position;
	private ChebyshevApproximatedFunction velocity;
	private Body body;

	/**
	 * Creates an empty record.
	 */
	public EphemerisDataImpl() {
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
	public ChebyshevApproximatedFunction getPosition() {
		return position;
	}

	@Override
	public void setPosition(ChebyshevApproximatedFunction position) {
		this.position = position;
	}

	@Override
	public ChebyshevApproximatedFunction getVelocity() {
		return velocity;
	}

	@Override
	public void setVelocity(ChebyshevApproximatedFunction velocity) {
		this.velocity = velocity;
	}

	@Override
	public Body getBody() {
		return body;
	}

	@Override
	public void setBody(Body body) {
		this.body = body;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		// This call runs first, so the two nested objects set below replace whatever position and
		// velocity held after it.
		super.fillWithRandomValues();
		ChebyshevApproximatedFunctionImpl o1 = new ChebyshevApproximatedFunctionImpl();
		o1.fillWithRandomValues();
		position = o1;
		// A separate instance, so position and velocity never share one object and editing one
		// leaves the other unchanged.
		ChebyshevApproximatedFunctionImpl o2 = new ChebyshevApproximatedFunctionImpl();
		o2.fillWithRandomValues();
		velocity = o2;
	}
}
