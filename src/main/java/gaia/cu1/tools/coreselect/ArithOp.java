/*
 * Builds the operator nodes for arithmetic expressions. Each one evaluates its children through
 * evalArith in constructor order, so ch[0] is the left operand, and combines the results as
 * doubles. The bitwise operators truncate each operand toward zero into a long, work on those
 * longs, and widen the result back to double for the parent.
 */
package gaia.cu1.tools.coreselect;

/**
 * List of arithmetic operators
 */
public interface ArithOp {

    public static class Uminus extends BaseOperatorNode   { 
        Uminus(OpNode arg) { 
            addChild(arg);
        }
            
        @Override
        public double evalArith() { 
            // The sign of the evaluated double is flipped, so 0.0 becomes -0.0.
            return -ch[0].evalArith();
        }   
    } 

    public static class Add extends BaseOperatorNode {
        Add(OpNode lo, OpNode ro) { 
            addChildren(lo, ro); 
        }
            
        // no overflow checking
        @Override
        public double evalArith() { 
            return ch[0].evalArith() + ch[1].evalArith(); 
        }   
    }

    public static class Sub extends BaseOperatorNode  {
        Sub(OpNode lo, OpNode ro) { 
            addChildren(lo, ro); 
        }

        // no overflow checking
        @Override
        public double evalArith() { 
            return ch[0].evalArith() - ch[1].evalArith(); 
        } 
    }
        
    public static class Mul extends BaseOperatorNode {
        Mul(OpNode lo, OpNode ro) { 
            addChildren(lo, ro); 
        }
        
        // no overflow checking
        @Override
        public double evalArith() { 
            return ch[0].evalArith() * ch[1].evalArith(); 
        } 
    }
        
    public static class Div extends BaseOperatorNode {
        Div(OpNode lo, OpNode ro) { 
            addChildren(lo, ro); 
        }
            
        // no overflow NaN checking
        @Override
        public double evalArith() { 
            // Follows IEEE rules instead of throwing: 1/0 gives positive infinity and 0/0 gives
            // NaN.
            return ch[0].evalArith() / ch[1].evalArith(); 
        } 
    }

    public static class DivChecked extends Div {
        DivChecked(OpNode lo, OpNode ro) { 
            super(lo, ro); 
        }

        // Make sure denominator ro is not zero
        @Override
        public double evalArith() throws ArithmeticException { 
            // Both operands are evaluated before the check so that the left value can appear in
            // the exception message.
            double lo = ch[0].evalArith();
            double ro = ch[1].evalArith();
            // Matches both 0.0 and -0.0; a NaN denominator passes the check and the result is NaN.
            if ( ro == 0 ) {
                throw new ArithmeticException("Division by zero with left operand: " + lo);
            }
        
            return lo / ro; 
        } 
    }  
        
    public static class Modulo extends BaseOperatorNode {
        Modulo(OpNode lo, OpNode ro) { 
            addChildren(lo, ro); 
        }

        @Override
        public double evalArith() { 
            // Java's % on doubles keeps the sign of the dividend: -7 and 3 give -1, and 7 and -3
            // give 1.
            return ch[0].evalArith() % ch[1].evalArith(); 
        } 
    }

    public static class Pow extends BaseOperatorNode {
        Pow(OpNode lo, OpNode ro) { 
            addChildren(lo, ro); 
        }

        @Override
        public double evalArith() { 
            return Math.pow(ch[0].evalArith(), ch[1].evalArith()); 
        } 
    } 
        
    public static class BitAnd extends BaseOperatorNode {
        BitAnd(OpNode lo, OpNode ro) { 
            addChildren(lo, ro); 
        }

        @Override
        public double evalArith() { 
            // The casts truncate toward zero, so 5.9 and 3.2 become 5 and 3, and 5 & 3 gives 1.0.
            return (long)ch[0].evalArith() & (long)ch[1].evalArith() ; 
        } 
    }
    public static class BitOr extends BaseOperatorNode {
        BitOr(OpNode lo, OpNode ro) { 
            addChildren(lo, ro); 
        }

        @Override
        public double evalArith() { 
            return (long)ch[0].evalArith() | (long)ch[1].evalArith() ; 
        } 
    }
    public static class BitXor extends BaseOperatorNode {
        BitXor(OpNode lo, OpNode ro) { 
            addChildren(lo, ro); 
        }

        @Override
        public double evalArith() { 
            return (long)ch[0].evalArith() ^ (long)ch[1].evalArith() ; 
        } 
    }   
    public static class BitCompl extends BaseOperatorNode {
        BitCompl(OpNode c) { 
            addChild(c); 
        }

        @Override
        public double evalArith() { 
            // For a child of 5, ~5 is -6, which is returned as -6.0.
            return ~(long)ch[0].evalArith(); 
        } 
    }
    public static class BitLshift extends BaseOperatorNode {
        BitLshift(OpNode lo, OpNode ro) { 
            addChildren(lo, ro); 
        }

        @Override
        public double evalArith() { 
            // Java uses only the low six bits of a long shift count: 1 << 3 gives 8, while a count
            // of 64 shifts by 0 and returns the left operand unchanged.
            return (long)ch[0].evalArith() << (int)(long)ch[1].evalArith() ; 
        } 
    }  
    public static class BitRshift extends BaseOperatorNode {
        BitRshift(OpNode lo, OpNode ro) { 
            addChildren(lo, ro); 
        }

        // Use the signed right shift operator
        @Override
        public double evalArith() { 
            // The sign bit is copied in from the left, so -8 >> 1 gives -4.
            return (long)ch[0].evalArith() >> (int)(long)ch[1].evalArith() ; 
        } 
    }    
}
