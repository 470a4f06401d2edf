/*
 * Builds the function nodes of the expression tree. Each class evaluates its children with
 * evalArith and returns one function of those numbers, mostly through a single java.lang.Math
 * call, while Near returns a boolean from Util.isClose. Children sit in the inherited ch array in
 * constructor order, so ch[0] is the first argument and ch[1] the second. The no-argument
 * constructors leave ch null, so a child must be attached through addChild or addChildren before
 * evaluation or ch[0] throws NullPointerException. Ln and Ln10 add no behaviour and evaluate
 * exactly like Log and Log10.
 */
package gaia.cu1.tools.coreselect;

/**
 * List of arithmetic functions
 */
public interface ArithFunc {
    public static class Sin extends BaseOperatorNode { 
        Sin() {}
        
        Sin(OpNode c) {  
            addChild(c); 
        }     
        @Override
        public double evalArith() { 
            // Math.sin takes radians; a child that evaluates to NaN or an infinity yields NaN.
            return Math.sin(ch[0].evalArith()); 
        }   
    } 
    public static class Cos extends BaseOperatorNode { 
        Cos() {}
       

        Cos(OpNode c) {  
            addChild(c); 
        }        
        @Override
        public double evalArith() { 
            return Math.cos(ch[0].evalArith()); 
        }   
    } 
    public static class Tan extends BaseOperatorNode { 
        Tan() {}

        Tan(OpNode c) {  
            addChild(c); 
        }    
        @Override
        public double evalArith() { 
            return Math.tan(ch[0].evalArith()); 
        }   
    } 
    public static class Asin extends BaseOperatorNode { 
        Asin() {}
    
        Asin(OpNode c) {  
            addChild(c); 
        }    
        @Override
        public double evalArith() { 
            // Math.asin returns NaN when the child's value lies outside [-1, 1], so 2.0 gives NaN;
            // Acos below behaves the same way.
            return Math.asin(ch[0].evalArith()); 
        }   
    } 
    public static class Acos extends BaseOperatorNode { 
        Acos() {}
  
        Acos(OpNode c) {  
            addChild(c); 
        }     
        @Override
        public double evalArith() { 
            return Math.acos(ch[0].evalArith()); 
        }   
    } 
    public static class Atan extends BaseOperatorNode { 
        Atan() {}
        
        Atan(OpNode c) {  
            addChild(c); 
        }     
        @Override
        public double evalArith() { 
            return Math.atan(ch[0].evalArith()); 
        }   
    } 
    public static class Sinh extends BaseOperatorNode { 
        Sinh() {}

        Sinh(OpNode c) {  
            addChild(c); 
        }     
        @Override
        public double evalArith() { 
            return Math.sinh(ch[0].evalArith()); 
        }   
    } 
    public static class Cosh extends BaseOperatorNode { 
        Cosh() {}

        Cosh(OpNode c) {  
            addChild(c); 
        }     
        @Override
        public double evalArith() { 
            return Math.cosh(ch[0].evalArith()); 
        }   
    } 
    public static class Tanh extends BaseOperatorNode { 
        Tanh() {}

        Tanh(OpNode c) {  
            addChild(c); 
        }     
        @Override
        public double evalArith() { 
            return Math.tanh(ch[0].evalArith()); 
        }   
    }                     
    public static class Sqrt extends BaseOperatorNode { 
        Sqrt() {}
 
        Sqrt(OpNode c) {  
            addChild(c); 
        }     
        @Override
        public double evalArith() { 
            // A negative input gives NaN rather than an exception, so sqrt(-4) is NaN.
            return Math.sqrt(ch[0].evalArith()); 
        }   
    }    
    public static class Abs extends BaseOperatorNode  { 
        Abs() {}
 
        Abs(OpNode c) {  
            addChild(c); 
        }       
        @Override
        public double evalArith() { 
            return Math.abs(ch[0].evalArith()); 
        }   
    } 
    public static class Exp extends BaseOperatorNode { 
        Exp() {}
 
        Exp(OpNode c) {  
            addChild(c); 
        }        
        @Override
        public double evalArith() { 
            return Math.exp(ch[0].evalArith()); 
        }   
    } 
    public static class Log extends BaseOperatorNode  { 
        Log() {}
 
        Log(OpNode c) {  
            addChild(c); 
        }      
        @Override
        public double evalArith() { 
            // Math.log is the natural logarithm: an input of 0 gives negative infinity and a
            // negative input gives NaN.
            return Math.log(ch[0].evalArith()); 
        }   
    } 
    /**
     * Inherits Log.evalArith, so it also computes the natural logarithm; the one-argument
     * constructor attaches its child through Log's constructor.
     */
    public static class Ln extends Log { 
        Ln() {}
 
        Ln(OpNode c) {  
            super(c); 
        }       
    }     
    public static class Log10 extends BaseOperatorNode { 
        Log10() {}  
 
        Log10(OpNode c) {  
            addChild(c); 
        }     
        @Override
        public double evalArith() { 
            return Math.log10(ch[0].evalArith()); 
        }   
    } 
    /**
     * Inherits Log10.evalArith, so evaluation is base 10: a child of 100 gives 2.0.
     */
    public static class Ln10 extends Log10 { 
        Ln10() {}
 
        Ln10(OpNode c) {  
            super(c); 
        }       
    }     
    public static class Modf extends BaseOperatorNode { 
        Modf() {}
  
        Modf(OpNode c) {  
            addChild(c); 
        }   
        @Override
        public double evalArith() { 
            // The child is evaluated once and the result reused, so its subtree is not computed
            // twice.
            double d = ch[0].evalArith();
            // Takes the fractional part measured from the floor, which keeps finite results in [0,
            // 1): 2.75 gives 0.75, and -2.25 gives -2.25 - (-3) = 0.75.
            return d - Math.floor(d); 
        }   
    } 
    public static class Ceil extends BaseOperatorNode  { 
        Ceil() {}
 
        Ceil(OpNode c) {  
            addChild(c); 
        }     
        @Override
        public double evalArith() { 
            return Math.ceil(ch[0].evalArith()); 
        }   
    } 
    public static class Floor extends BaseOperatorNode { 
        Floor() {}

        Floor(OpNode c) {  
            addChild(c); 
        }  
        @Override
        public double evalArith() { 
            return Math.floor(ch[0].evalArith()); 
        }   
    } 
    public static class Int extends BaseOperatorNode  { 
        Int() {}

        Int(OpNode c) {  
            addChild(c); 
        }         
        @Override
        public double evalArith() { 
            // Math.rint rounds to the nearest integer and sends ties to the even one: 2.5 gives
            // 2.0 and 3.5 gives 4.0.
            return Math.rint(ch[0].evalArith()); 
        }   
    }   
    public static class Atan2 extends BaseOperatorNode { 
        Atan2() {}
 
        Atan2(OpNode c1, OpNode c2) {  
            addChildren(c1, c2); 
        }     
        @Override
        public double evalArith() { 
            // The first child is the y coordinate and the second is x: (1, 0) gives pi/2 and (0,
            // -1) gives pi.
            return Math.atan2(ch[0].evalArith(), ch[1].evalArith()); 
        }   
    }
    public static class Pow extends BaseOperatorNode  { 
        Pow() {}
 
        Pow(OpNode c1, OpNode c2) {  
            addChildren(c1, c2); 
        }     
        @Override
        public double evalArith() { 
            // Children 2 and -1 give 0.5; a negative base with a non-integer exponent gives NaN.
            return Math.pow(ch[0].evalArith(), ch[1].evalArith()); 
        }   
    } 
    public static class Fmod extends BaseOperatorNode { 
        Fmod() {}
  
        Fmod(OpNode c1, OpNode c2) {  
            addChildren(c1, c2); 
        }     
        @Override
        public double evalArith() { 
            // Math.IEEEremainder computes x - y*n, where n is the integer nearest x/y, so positive
            // operands can give a negative result: 5 and 3 give 5 - 3*2 = -1, where % would give
            // 2.
            return Math.IEEEremainder(ch[0].evalArith(), ch[1].evalArith()); 
        }   
    }
    
    /**
     * Check if numbers are equal within the tolerance given by the third argument
     */
    public static class Near extends BaseOperatorNode   { 
        Near() {}

        Near(OpNode c1, OpNode c2, OpNode c3) {  
            addChildren(c1, c2, c3); 
        } 
        /**
         * Only evalLogic is overridden: all three children are read as numbers and passed to
         * Util.isClose in order, while evalArith and evalLogicWithArg fall back to the base
         * class's stored value.
         */
        @Override
        public boolean evalLogic() { 
            return Util.isClose(ch[0].evalArith(), ch[1].evalArith(), ch[2].evalArith()); 
        }   
    }
}
