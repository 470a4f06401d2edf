package gaia.cu1.tools.coreselect;

import gaia.cu1.tools.numeric.algebra.GVector3d;

/**
 * Base 3-vector node. Stores 3-vector built from its three children.
 * 
 */

public class VectorNode extends BaseOperatorNode {

	/**
	 * One reused instance: each getVector overwrites and returns it, so a held result changes on
	 * the next call.
	 */
	protected GVector3d vec = new GVector3d();
	
	public VectorNode() {
		isConst = false;
	}

	public VectorNode(OpNode x, OpNode y, OpNode z) {
		this();
		addChildren(x, y, z);
	}

	public GVector3d getVector() {
		vec.set(ch[0].evalArith(), ch[1].evalArith(), ch[2].evalArith());
		return vec;
	}
}
