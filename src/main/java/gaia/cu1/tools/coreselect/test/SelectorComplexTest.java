/*
 * Checks that an expression over a symbol follows values set after parsing. The node bound to X is
 * fetched from the evaluator's symbol table, set to 4 and then 5, and evalLogic reflects each
 * change.
 */
package gaia.cu1.tools.coreselect.test;

import static org.junit.Assert.*;

import gaia.cu1.tools.coreselect.Evaluator;
import gaia.cu1.tools.coreselect.OpNode;
import gaia.cu1.tools.coreselect.SymbolTable;

import org.antlr.runtime.RecognitionException;
import org.junit.Before;
import org.junit.Test;

public class SelectorComplexTest {

    @Before
    public void setUp() throws Exception {
    }

    /**
     * fail throws AssertionError, so the null return is never reached; it only satisfies the
     * compiler.
     */
    private Evaluator getEvaluator(String expr) {
        try {
            return new Evaluator(expr);
        } catch (RecognitionException e) {
            fail("Failed to construct evalulator from `" + expr + "'");
            return null;
        }
    }

    @Test
    public void testWithSymbols() {
        Evaluator ev = getEvaluator("X==4");
        
        SymbolTable symTab = ev.getSymbolTable();
        OpNode op = symTab.getOpNode("X");
        op.setValue(4.0);
        assertTrue("Expected true", ev.evalLogic());
        op.setValue(5.0);
        assertFalse("Expected false", ev.evalLogic());
    }
}
