package gaia.cu1.tools.coreselect;

/**
 * Interface implemented by all IR (parse tree) nodes
 *
 */
public interface OpNode {

    public void setArithmetic(boolean isArith);

    public boolean isArithmetic();

    public void markAsConst();

    public boolean isConst();

    public double evalArith();

    public boolean evalLogic();

    /**
     * Used by the interval predicates to test a value supplied by their parent rather than one
     * from their own children.
     */
    public boolean evalLogicWithArg(double arg);

    public void setValue(double value);

    public int numberOfChildren();

    public void addChild(OpNode child);

    /**
     * Bulk operation
     * @param children
     */
    public void addChildren(OpNode... children);

    public OpNode getChild(int index);

    /**
     * Bulk operation - overwrite current children with the given array
     * @param children
     */
    public void setChildren(OpNode[] children);

    /**
     * Bulk operation
     * @return
     */
    public OpNode[] getChildren();

    public OpNode getLastChild();

    /**
     * Returns true for a node with no children.
     */
    public boolean allChildrenConst();

    /**
     * Replaces constant arithmetic children in place, leaving the node on which it is called
     * unchanged.
     */
    public void optimize();
}
