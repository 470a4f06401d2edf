package gaia.cu1.tools.coreselect;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.CommonToken;

/**
 * Lexer token extended with a parse tree node
 * to be evaluated
 *
 */
public class CustomLexerToken extends CommonToken {

    private static final long serialVersionUID = 5391085354106281067L;
    
    /**
     * Public and assignable, so getNode returns whatever was last stored, possibly null.
     */
    public  OpNode node;

    /**
     * Constructor
     * @param input
     * @param type
     * @param channel
     * @param start
     * @param stop
     * @param node
     */
    public CustomLexerToken(CharStream input, int type, int channel, int start, int stop, OpNode node) {
        // Start and stop are character positions in the input stream, as in CommonToken.
        super(input, type, channel, start, stop);
        this.node = node;
    }

    /**
     * Attached node
     * @return
     */
    public OpNode getNode() {
        return node;
    }
}
