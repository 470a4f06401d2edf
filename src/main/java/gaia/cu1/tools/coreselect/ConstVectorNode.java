package gaia.cu1.tools.coreselect;

import gaia.cu1.tools.numeric.algebra.GVector3d;

/**
 * Implementation of VectorNode for constant vectors
 *
 */
public class ConstVectorNode  extends VectorNode {

    /**
     * Constructor
     * @param vec
     */
    public ConstVectorNode(GVector3d vec) {
        this.vec = vec;
        // Marked constant at construction, and getVector returns the stored vector without
        // recomputing it.
        isConst = true;
    }

    @Override
    public GVector3d getVector() {
        // no need to compute the value, as it is precomputed
        return vec;
    }
}
