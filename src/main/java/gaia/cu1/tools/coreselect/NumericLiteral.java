package gaia.cu1.tools.coreselect;

/**
 * Numeric literal
 *
 */
public class NumericLiteral extends BaseOperatorNode {

    /**
     * Constructor
     * Default value is zero, but it is not marked as constant
     */
    public NumericLiteral() {
        this(0.0);
        // this(0.0) marks the literal constant, so the flag is cleared again. That keeps optimize
        // from folding a literal whose value is set later through setValue.
        isConst = false;
    }

    
    /**
     * Constructor
     * 
     * @param val
     */
    public NumericLiteral(double val){
        value = val;
        // isArith is set explicitly, so the node is arithmetic and optimize may fold it into its
        // parent.
        isArith = true;
        isConst = true;
    }
}
