/*
 * Checks only that a Params instance can be constructed without an exception.
 */
package gaia.cu1.tools.satellite.test;

import gaia.cu1.tools.satellite.Params;

import org.junit.Assert;
import org.junit.Test;

public class ParamsTest extends Assert {
    
    /**
     * Test the constructor.
     */
    @Test
    public void test() {
        new Params();
    }

}
