/*
 * Holds a String and an Integer set by one of three two-argument constructors, which take the same
 * values in different orders and boxings, and exposes them through TestMultiParamConstructorsIf.
 * The no-argument constructor leaves both null.
 */
package gaia.cu1.tools.util.test;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestMultiParamConstructors implements TestMultiParamConstructorsIf {
    private static org.slf4j.Logger LOGGER = LoggerFactory.getLogger(TestMultiParamConstructors.class);

    private String s;
    private Integer i;

    /**
     * constructor with no parameters.
     */
    public TestMultiParamConstructors() {
        LOGGER.info("called default constructor");
    }

    public TestMultiParamConstructors(final String s, final Integer i) {
        LOGGER.info("called constructor (String, int) with s=" + s + " and i=" + i);
        this.s = s;
        this.i = i;
    }

    public TestMultiParamConstructors(final Integer i, final String s) {
        LOGGER.info("called constructor (Integer, String) with i=" + i + " and s=" + s);
        this.s = s;
        this.i = i;
    }

    /**
     * Differs from the Integer overload only by the primitive parameter; a plain int literal
     * selects this one, and the value is boxed when stored.
     */
    public TestMultiParamConstructors(final int i, final String s) {
        LOGGER.info("called constructor (int, String) with i=" + i + " and s=" + s);
        this.s = s;
        this.i = i;
    }

    @Override
    public String getS() {
        return s;
    }

    @Override
    public Integer getI() {
        return i;
    }
}
