/*
 * Five constructors differing only in parameter type, each just logging, so the log shows which
 * overload a call picked.
 */
package gaia.cu1.tools.util.test;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestVarArgsConstructors implements TestFactoryTestIf {
    private static Logger LOGGER = LoggerFactory.getLogger(TestVarArgsConstructors.class);

    /**
     * constructor with no parameters.
     */
    public TestVarArgsConstructors() {
        LOGGER.info("called default constructor");
    }

    public TestVarArgsConstructors(final Boolean val) {
        LOGGER.info("called boolean constructor with " + val);
    }

    public TestVarArgsConstructors(final String val) {
        LOGGER.info("called string constructor with " + val);
    }

    /**
     * A literal such as 5 selects this primitive overload, while an Integer object selects the
     * next; a bare null is ambiguous between the reference overloads and does not compile.
     */
    public TestVarArgsConstructors(final int val) {
        LOGGER.info("called primitive int constructor with " + val);
    }

    public TestVarArgsConstructors(final Integer val) {
        LOGGER.info("called integer constructor with " + val);
    }
}
