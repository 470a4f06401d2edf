package gaia.cu1.tools.satellite.fieldangles;

import gaia.cu1.tools.numeric.algebra.Quaternion;

/** Add the possibility to attach derivates of the quaternion component with respect to another quantity.
 * 
 */

public class ExtendedQuaternion extends Quaternion {
	static final long serialVersionUID = -1L;
	
	//dQ/dq
	private Quaternion[] derivatives;

	public ExtendedQuaternion( ) {
	}
	public ExtendedQuaternion(Quaternion v) {
		super(v);
	}
	public boolean hasDerivatesAttached() {
		return (derivatives != null);
	}
	public Quaternion[] getDerivatives() {
		return derivatives;
	}
	public void setDerivatives(Quaternion[] derivatives) {
		// Stores the reference as given. Passing null detaches the derivatives.
		this.derivatives = derivatives;
	}
	
}
