/*
 * Expression nodes that combine vector children into a scalar or vector result. Each constructor
 * checks whether both operands are constant; if so, the result is computed once and isConst is
 * set. Otherwise the operands become children and are evaluated again on every call.
 */
package gaia.cu1.tools.coreselect;

import gaia.cu1.tools.numeric.algebra.GVector3d;

/**
 * Functors for vector functions: ScalarProduct, Norm, CrossProduct.
 * 
 */

public interface VectorFunctors {


	
	/**
	 * Scalar product between two vectors
	 */

	public static class ScalarProduct extends VectorNode {

		public ScalarProduct(VectorNode v1, VectorNode v2) {

			if (v1.isConst && v2.isConst) {
				value = v1.getVector().dot(v2.getVector());
				isConst = true;
			} else {
				addChildren(v1, v2);
				setArithmetic(true);
			}
		}
	
		@Override
		public double evalArith() {
			
			if (!isConst) return ((VectorNode) ch[0]).getVector().dot(
					((VectorNode) ch[1]).getVector());
			else return value;
		}
	}

	/**
	 * Vector norm
	 */

	public static class Norm extends VectorNode {

		public Norm(VectorNode v) {
			if (v.isConst) {
				value = v.getVector().norm();
				isConst = true;
			} else addChild(v);
		}
	
		@Override
		public double evalArith() {
			if (!isConst) return ((VectorNode) ch[0]).getVector().norm();
			else return value;
		}
	}

	/**
	 * Vector cross product
	 */

	public static class CrossProduct extends VectorNode {
	
		public CrossProduct(VectorNode v1, VectorNode v2) {
	
			if (v1.isConst && v2.isConst) {
				vec = GVector3d.cross(v1.getVector(), v2.getVector());
				isConst = true;
			} else addChildren(v1, v2);
		}
	
		@Override
		public GVector3d getVector() {
			if (!isConst) {

				// l is the first child's own buffer, so it is copied into vec before the in-place
				// cross product. The same vec object is returned and overwritten by every later
				// call.
				GVector3d l = ((VectorNode) ch[0]).getVector();
				
				vec.set(l.x(), l.y(), l.z());
				vec.cross(((VectorNode) ch[1]).getVector());
			}
			return vec;
		}
	}
}
