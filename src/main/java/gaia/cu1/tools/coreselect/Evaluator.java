package gaia.cu1.tools.coreselect;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;

/**
 * Evaluates basic logic and arithmetic expressions. 
 *
 */
public class Evaluator {

    private OpNode root;
    private SymbolTable symTab;
    private String expr;

    /**
     * Prepare an evaluation engine for the given expression with default
     * optimisation settings
     * 
     * @param expr
     * @throws RecognitionException
     */
    public Evaluator(final String expr) throws RecognitionException {
        this(expr, true);
    }

    
    /**
     * Prepare an evaluation engine for the given expression
     * 
     * @param expr
     *  input expression
     * @param postOptimise
     *  if true do a little optimisation in the parse tree
     * @throws RecognitionException
     */
    public Evaluator(final String expr, boolean postOptimise)
            throws RecognitionException {

        this.expr = expr;

        ANTLRStringStream input = new ANTLRStringStream(expr);
        CoreGrammarLexer lexer = new CoreGrammarLexer(input);
        // getSymbolTable returns the table taken from this lexer instance.
        this.symTab = lexer.getSymbolTable();

        CommonTokenStream tokens = new CommonTokenStream(lexer);
        CoreGrammarParser parser = new CoreGrammarParser(tokens);
        // A syntax error surfaces as RecognitionException, and in that case no evaluator is
        // constructed.
        root = parser.expr();

        // see if the parse tree can be slightly optimised
        if (postOptimise) {
            // Only nodes below the root are folded. A fully constant expression therefore keeps
            // its root node and is evaluated through it on each call.
            root.optimize();
        }
    }


    /**
     * Perform basic optimisation on the parse tree
     */
    public void optimise() {
        // Safe to repeat: subtrees that are already folded are literals without children.
        root.optimize();
    }
    
    
    /**
     * Return the source expression
     * 
     * @return
     */
    public String getExpression() {
        return expr;
    }

    
    /**
     * Return true if the expression is arithmetic, false if it is logic
     * 
     * @return
     */
    public boolean isArith() {
        return root.isArithmetic();
    }

    /**
     * Return the computed value for this expression.
     * 
     * @return
     */
    public double evalArith() {
        // On a logic root, evalArith is not overridden by the logic nodes and returns their stored
        // value.
        return root.evalArith();
    }


    /**
     * Return true if the expression results in a positive truth
     * 
     * @return
     */
    public boolean evalLogic() {
        return root.evalLogic();
    }
    
    /**
     * Return the symbol table
     *
     * @return
     */
    public SymbolTable getSymbolTable() { 
        return symTab; 
    }

    /**
     * Parses the expression given as first argument and prints its symbol table
     * and, if it has no symbols, its value
     */
    public static void main(String[] args) throws Exception {

        // Requires a non-empty first argument; the remaining arguments are ignored.
        if (args.length > 0 && args[0] != null && args[0].length() > 0) {

           Evaluator ev = new Evaluator(args[0]);

           if (ev.getSymbolTable() != null) {
               System.out.println(ev.getSymbolTable().toString());
           }

           if (ev.getSymbolTable().isEmpty()) {
               // An expression is only evaluated when it has no symbols.
               if (ev.isArith()) {
                   System.out.println(ev.evalArith());
               } else {
                   System.out.println(ev.evalLogic());
               }
           }
        } else {
            System.out.println("Nothing to do");
        }
    }

}
