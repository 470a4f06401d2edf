/*
 * Holds the state and default behaviour shared by expression tree nodes: a child array, a stored
 * number, and constant and arithmetic flags. Subclasses override evalArith, evalLogic or
 * evalLogicWithArg, and the defaults here read the stored value, so a childless instance acts as a
 * literal. optimize walks the tree depth first and replaces constant arithmetic subtrees with
 * NumericLiteral nodes.
 */
package gaia.cu1.tools.coreselect;

/**
 * Base class for parse tree nodes
 *
 */
public abstract class BaseOperatorNode implements OpNode {

    // Only a subset of possible results are supposed to
    // be stored here
    protected double value = 0.0;
    /**
     * Null until the first addChildren call; numberOfChildren and allChildrenConst treat null as
     * having no children.
     */
    protected OpNode ch[] = null;
    protected boolean isConst = false;
    /**
     * True by default; logic nodes clear it, which keeps optimize from folding them into a numeric
     * literal.
     */
    protected boolean isArith = true;

    @Override
    public void markAsConst() { 
        isConst = true; 
    }

    @Override
    public void setArithmetic(boolean isArith) {
        this.isArith = isArith;
    }

    @Override
    public boolean isArithmetic() { 
        return isArith; 
    }

    @Override
    public boolean isConst() { 
        return isConst; 
    }

    @Override
    public void addChild(OpNode child) { 
        addChildren(child);
    }

    @Override
    public void addChildren(OpNode... children) { 
        // Builds a new array sized old count plus new count: with one existing child and two
        // added, the length is 3 and the new children land at indexes 1 and 2.
        int N = children.length;
        
        if (ch != null) {
            N += ch.length;
        }  

        OpNode[] newCh = new OpNode[N];

        int i = 0;
        // copy existing children's reference
        if (ch != null) {
            System.arraycopy(ch, 0, newCh, 0, ch.length);
            i += ch.length;
       } 

       // add new node, if any
       for (int j = i; j < N; ++j) {
            newCh[j] = children[j-i];
        }   

       ch = newCh;
    }

    @Override
    public double evalArith() { 
        return value; 
    }

    @Override
    public boolean evalLogic() { 
        return value != 0.0; 
    }

    @Override
    public boolean evalLogicWithArg(double arg) {
        return value != arg;
    }

    @Override
    public OpNode getChild(int index) { 
        return ch[index]; 
    }

    @Override
    public int numberOfChildren() { 
        return ch != null ? ch.length : 0; 
    }

    @Override
    public void setChildren(OpNode[] children) {
        // The given array itself is stored, so later writes to it by the caller change this node's
        // children.
        ch = children;
    }

    @Override
    public OpNode[] getChildren() {
        return ch;
    }

    @Override
    public OpNode getLastChild() {
        // Throws when ch is null or empty.
        return ch[ch.length-1];
    }

    @Override
    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public boolean allChildrenConst() {
        if (ch != null) {
            for (OpNode child : ch) {
                if (child.isConst() == false) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public void optimize() {

        if (ch != null) {
            for (int i = 0; i < ch.length; ++i) {

                // Recurse
                ch[i].optimize();

                if (ch[i].isConst()) {
                    // if the child and all its children are constant
                    if (ch[i].allChildrenConst()) {   
                        // replace an arithmetic child by its evaluated literal
                        if (ch[i].isArithmetic()) {
                            // Only children are replaced, never the node itself, so a constant
                            // root keeps its original node.
                            ch[i] = new NumericLiteral(ch[i].evalArith());
                        }
                    }
                }
            }
        }
    }    
}
