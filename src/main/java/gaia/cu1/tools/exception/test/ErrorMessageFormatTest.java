/*
 * Checks that ErrorMessageFormat.format substitutes numbered {n} placeholders with the given
 * string and number arguments.
 */
package gaia.cu1.tools.exception.test;

import gaia.cu1.tools.exception.ErrorMessageFormat;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test {@link ErrorMessageFormat}.
 */

public class ErrorMessageFormatTest {

    /**
     * Test {@link ErrorMessageFormat}.
     */

    @Test
    public void testFormat() {
        // A single placeholder is replaced by a String argument.
        Assert.assertEquals("error string : ",
                ErrorMessageFormat.format("Cannot find file {0}", "lgpl.txt"), "Cannot find file lgpl.txt");

        // Two placeholders are filled in order, and the int -1 is rendered as "-1".
        Assert.assertEquals("error string : ", ErrorMessageFormat.format(
                "The parameter {0} cannot assume value {1}", "age", -1),
                "The parameter age cannot assume value -1");
    }

}
