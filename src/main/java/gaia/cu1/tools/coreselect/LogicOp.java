/*
 * Defines the logical node types: boolean connectives, a conditional, comparisons of arithmetic
 * children, and interval predicates that test a supplied number. All of them extend a base that
 * marks nodes as non-arithmetic. Connectives and comparisons answer through evalLogic. Interval
 * predicates answer through evalLogicWithArg and sit inside an IntervalList, which evaluates its
 * last child once and passes that value to each earlier child until one accepts it. Interval nodes
 * do not override evalLogic, so called directly they fall back to the base class's stored value.
 */
package gaia.cu1.tools.coreselect;

/**
 * List of operators
 */
public interface LogicOp {

    // --- base class    
    
    public static class LogicBaseOperatorNode extends BaseOperatorNode { 
        public LogicBaseOperatorNode() {
            // Clearing the flag stops BaseOperatorNode.optimize from replacing these nodes with
            // numeric literals, and it makes Evaluator.isArith return false when such a node is
            // the root.
            isArith = false;
        }  
    }
    
    // --- constant nodes
    

    public static class True extends LogicBaseOperatorNode {  
        @Override
        public boolean evalLogic() { 
            return true; 
        }   
    }
 
    public static class False extends LogicBaseOperatorNode { 
        @Override
        public boolean evalLogic() { 
            return false; 
        }   
    } 
   
    // --- binary logical operators

    /**
     *  Performs short circuit evaluation
     */
    public static class AndIf extends LogicBaseOperatorNode {
        AndIf(OpNode lo, OpNode ro) { 
            addChildren(lo, ro); 
        }
 
        @Override
        public boolean evalLogic() { 
            // The right child is not evaluated when the left one is false, so any exception it
            // would throw is skipped as well.
            return ch[0].evalLogic() && ch[1].evalLogic(); 
        } 
    }

    /**
     *  Performs short circuit evaluation
     */
    public static class OrIf extends LogicBaseOperatorNode {
        OrIf(OpNode lo, OpNode ro) { 
            addChildren(lo, ro); 
        }
 
        @Override
        public boolean evalLogic() { 
            // The right child is evaluated only when the left one is false.
            return ch[0].evalLogic() || ch[1].evalLogic(); 
        } 
    }  
    
    
    public static class IfThenElse extends LogicBaseOperatorNode {
        IfThenElse(OpNode ifExpr, OpNode thenExpr, OpNode elseExpr) { 
            addChildren(ifExpr, thenExpr, elseExpr); 
        }
 
        @Override
        public boolean evalLogic() {  
            // Only the chosen branch is evaluated, and both branches are read as logic values, not
            // numbers.
            return ch[0].evalLogic() ? ch[1].evalLogic() : ch[2].evalLogic(); 
        } 
    }   

    /**
     * Unary logic negation
     */
    public static class Not extends LogicBaseOperatorNode {
        Not(OpNode c) { 
            addChild(c); 
        }
 
        @Override
        public boolean evalLogic() { 
            return !(ch[0].evalLogic()); 
        } 
    }       
    
    // --- comparison operators, consume arithmetic operands

    public static class Eq extends LogicBaseOperatorNode {
        Eq(OpNode lo, OpNode ro) { 
            addChildren(lo, ro); 
        }
        
        @Override
        public boolean evalLogic() { 
            // Compares doubles exactly: NaN on either side makes Eq false, and 0.1 + 0.2 does not
            // equal 0.3.
            return ch[0].evalArith() == ch[1].evalArith(); 
        } 
    }

    public static class Ne extends LogicBaseOperatorNode {
        Ne(OpNode lo, OpNode ro) { 
            addChildren(lo, ro); 
        }
        
        @Override
        public boolean evalLogic() { 
            // True whenever either side is NaN.
            return ch[0].evalArith() != ch[1].evalArith(); 
        } 
    }
    
    public static class Lt extends LogicBaseOperatorNode {
        Lt(OpNode lo, OpNode ro) { 
            addChildren(lo, ro); 
        }

        @Override
        public boolean evalLogic() { 
            return ch[0].evalArith() < ch[1].evalArith(); 
        } 
    }

    public static class Le extends LogicBaseOperatorNode {
        Le(OpNode lo, OpNode ro) { 
            addChildren(lo, ro); 
        }

        @Override
        public boolean evalLogic() { 
            return ch[0].evalArith() <= ch[1].evalArith(); 
        } 
    }    

    public static class Gt extends LogicBaseOperatorNode {
        Gt(OpNode lo, OpNode ro) { 
            addChildren(lo, ro); 
        }

        @Override
        public boolean evalLogic() { 
            return ch[0].evalArith() > ch[1].evalArith(); 
        } 
    }    
    
    public static class Ge extends LogicBaseOperatorNode {
        Ge(OpNode lo, OpNode ro) { 
            addChildren(lo, ro); 
        }

        @Override
        public boolean evalLogic() { 
            return ch[0].evalArith() >= ch[1].evalArith(); 
        } 
    }    
      
    /* * * * * * * * * * * 
     * Interval predicates. Operate on single numbers but
     * return result as a boolean.
     */

    /**
     * Interval Predicate: "true"
     */
    public static class IntTrue extends LogicBaseOperatorNode {
        IntTrue() {}

        @Override
        public boolean evalLogicWithArg(double arg) { 
            // Accepts any value, so an IntervalList containing it is true.
            return true; 
        } 
    }

    /**
     * Interval Predicate: "equal"
     */
    public static class IntEq extends LogicBaseOperatorNode {
        IntEq(OpNode arithExpr) { 
            addChildren(arithExpr); 
        }
        @Override
        public boolean evalLogicWithArg(double arg) { 
            // The bound subtree is evaluated again on every test.
            return ch[0].evalArith() == arg;
        } 
    }

    /**
     * Interval Predicate: "less equal"
     */
    public static class IntLe extends LogicBaseOperatorNode {
        IntLe(OpNode arithExpr) { 
            addChildren(arithExpr); 
        }
        @Override
        public boolean evalLogicWithArg(double arg) { 
            // The bound is on the left, so this is true when the tested value is at least the
            // bound: bound 5 accepts 7 and 5 but rejects 4.
            return ch[0].evalArith() <= arg;
        } 
    }

    /**
     * Interval Predicate: "less"
     */
    public static class IntLt extends LogicBaseOperatorNode {
        IntLt(OpNode arithExpr) { 
            addChildren(arithExpr); 
        }
        @Override
        public boolean evalLogicWithArg(double arg) { 
            // True when the tested value is strictly above the bound, so bound 5 rejects 5.
            return ch[0].evalArith() < arg;
        } 
    }
    
    /**
     * Interval Predicate: "greater equal"
     */
    public static class IntGe extends LogicBaseOperatorNode {
        IntGe(OpNode arithExpr) { 
            addChildren(arithExpr); 
        }
        @Override
        public boolean evalLogicWithArg(double arg) { 
            // True when the tested value is at most the bound, so bound 5 accepts 3 and 5.
            return ch[0].evalArith() >= arg;
        } 
    }
    
    /**
     * Interval Predicate: "greater"
     */
    public static class IntGt extends LogicBaseOperatorNode {
        IntGt(OpNode arithExpr) { 
            addChildren(arithExpr); 
        }
        @Override
        public boolean evalLogicWithArg(double arg) { 
            // True when the tested value is strictly below the bound.
            return ch[0].evalArith() > arg;
        } 
    }
    
    // for two children
    
    /**
     * Interval Predicate: "closed closed"
     */  
    public static class IntCC extends LogicBaseOperatorNode {
        IntCC(OpNode arith1, OpNode arith2) { 
            addChildren(arith1, arith2); 
        }
        @Override
        public boolean evalLogicWithArg(double arg) { 
            // The first child is the lower limit and the second the upper, both inclusive: limits
            // 1 and 3 accept 1, 2.5 and 3. If the lower limit exceeds the upper one, no value
            // passes.
            return (ch[0].evalArith() <= arg && ch[1].evalArith() >= arg);
        } 
    } 
    
    /**
     * Interval Predicate: "open closed"
     */
    public static class IntOC extends LogicBaseOperatorNode {
        IntOC(OpNode arith1, OpNode arith2) { 
            addChildren(arith1, arith2); 
        }
        @Override
        public boolean evalLogicWithArg(double arg) { 
            // The lower limit is excluded and the upper included: limits 1 and 3 reject 1 and
            // accept 3.
            return (ch[0].evalArith() < arg && ch[1].evalArith() >= arg);
        } 
    } 
    
    /**
     * Interval Predicate: "closed open"
     */
    public static class IntCO extends LogicBaseOperatorNode {
        IntCO(OpNode arith1, OpNode arith2) { 
            addChildren(arith1, arith2); 
        }
        @Override
        public boolean evalLogicWithArg(double arg) { 
            // The lower limit is included and the upper excluded: limits 1 and 3 accept 1 and
            // reject 3.
            return (ch[0].evalArith() <= arg && ch[1].evalArith() > arg);
        } 
    } 
    
    /**
     * Interval Predicate: "open open"
     */
    public static class IntOO extends LogicBaseOperatorNode {
        IntOO(OpNode arith1, OpNode arith2) { 
            addChildren(arith1, arith2); 
        }
        @Override
        public boolean evalLogicWithArg(double arg) { 
            // Both limits are excluded: limits 1 and 3 accept 2 but reject both 1 and 3.
            return (ch[0].evalArith() < arg && ch[1].evalArith() > arg);
        } 
    } 
     
    /**
     *  A list of intervals, consisting of one or more single values
     *  or one/many ranges; the last child is the value to test
     */
    public static class IntervalList extends LogicBaseOperatorNode {
    
        public IntervalList(OpNode singleInterval) { 
            // Stores only the first interval. Later intervals, and then the tested value, must be
            // appended with addChild, and the value has to come last because evalLogic reads it
            // from the final slot.
            addChild(singleInterval); 
        }
    
        @Override
        public boolean evalLogic() { 
    
            // The tested value is evaluated once, before any interval, and shared by all of them.
            final double val = getLastChild().evalArith();         
            final  OpNode[] ops = getChildren();
            
            // test against all available intervals
            for (int i = 0; i < ops.length - 1; ++i) {
                if (ops[i].evalLogicWithArg(val)) {
                    return true; // short-circuit evaluation
                }
            }
            
            return false;
        }     
    }  
     
}
