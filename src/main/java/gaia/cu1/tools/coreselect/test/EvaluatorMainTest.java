/*
 * Captures standard output while the command-line evaluator runs on two expressions. A second test
 * checks that a malformed expression makes main throw.
 */
package gaia.cu1.tools.coreselect.test;

import gaia.cu1.tools.coreselect.Evaluator;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.antlr.runtime.RecognitionException;
import org.junit.Assert;
import org.junit.Test;

/**
 * The command-line evaluator prints the symbol table, then the value of an expression without
 * symbols; a syntax error is thrown.
 */
public class EvaluatorMainTest {

    @Test
    public void testMain() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer.
        System.setOut(new PrintStream(buf, true));
        try {
            Evaluator.main(new String[] { "(1+2)*3 in [9:10)" });
            Evaluator.main(new String[] { "G < 20" });
        } finally {
            // Restored in finally so that a failing call does not leave System.out redirected for
            // other tests.
            System.setOut(out);
        }
        // Splitting on optional whitespace before each newline also drops trailing blanks and
        // carriage returns.
        String[] lines = buf.toString().trim().split("\\s*\n");
        Assert.assertEquals("Symbol table is empty", lines[0]);
        Assert.assertEquals("true", lines[1]);
        Assert.assertEquals("G", lines[lines.length - 1]);
    }

    @Test(expected = RecognitionException.class)
    public void testSyntaxError() throws Exception {
        Evaluator.main(new String[] { "1 <" });
    }
}
