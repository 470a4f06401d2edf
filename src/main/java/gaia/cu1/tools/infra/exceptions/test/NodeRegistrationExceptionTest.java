package gaia.cu1.tools.infra.exceptions.test;

import gaia.cu1.tools.infra.exceptions.NodeRegistrationException;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test cases for {@link gaia.cu1.tools.infra.exceptions.NodeRegistrationException}.
 * 
 */
public class NodeRegistrationExceptionTest {
    /**
     * Tests the exception constructor variants.
     * 
     * @throws Exception
     *             Any exceptions that should occur.
     */
    @Test
    public void testConstruction() throws Exception {
        // Only the message constructor is exercised; getMessage() must return the given text
        // unchanged.
        try {
            // message argument
            throw new NodeRegistrationException("test2");
        } catch (NodeRegistrationException e) {
            Assert.assertEquals("exception message: ", "test2", e.getMessage());
            // indicate test succeeded
            return;
        }
    }
}
