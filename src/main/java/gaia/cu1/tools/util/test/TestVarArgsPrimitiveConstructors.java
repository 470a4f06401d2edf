/*
 * Stores the int given to its only constructor, which takes a primitive int, and returns it
 * through TestPrimitiveIf; there is no no-argument constructor.
 */
package gaia.cu1.tools.util.test;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestVarArgsPrimitiveConstructors implements TestPrimitiveIf {
    private static Logger LOGGER = LoggerFactory.getLogger(TestVarArgsPrimitiveConstructors.class);

    private int i;

    public TestVarArgsPrimitiveConstructors(final int val) {
        LOGGER.info("called primitive int constructor with " + val);
        i = val;
    }

    @Override
    public int getI() {
        return i;
    }
}
