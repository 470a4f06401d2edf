/*
 * Offers a no-argument constructor and two two-argument constructors with unrelated parameter
 * types (String and int versus GaiaTime and Duration). Each only logs its arguments and keeps no
 * state, so the log line shows which overload ran.
 */
package gaia.cu1.tools.util.test;

import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestComplexVarArgConstructors implements TestFactoryTestIf {
    private static final Logger LOGGER = LoggerFactory.getLogger(TestComplexVarArgConstructors.class);

    /**
     * constructor with no parameters.
     */
    public TestComplexVarArgConstructors() {
        LOGGER.info("called default constructor");
    }

    public TestComplexVarArgConstructors(final String s, final int i) {
        LOGGER.info("called 2-arg constructor with s=" + s + " and i=" + i);
    }

    public TestComplexVarArgConstructors(final GaiaTime t, final Duration d) {
        LOGGER.info("called 2-arg constructor with t=" + t + " and D=" + d);
    }
}
