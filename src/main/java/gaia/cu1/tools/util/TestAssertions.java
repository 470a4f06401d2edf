package gaia.cu1.tools.util;

import org.junit.Assert;

/**
 * Assertions shared by tests.
 */
public final class TestAssertions {

    private TestAssertions() {
    }

    /**
     * Fail unless t or one of its causes is of the given type and has a message containing msgPart.
     */
    public static void assertStackContainsExceptionWithMessage(String msgPart, Class<? extends Throwable> type,
            Throwable t) {
        for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause()) {
            if (type.isInstance(c) && c.getMessage() != null && c.getMessage().contains(msgPart)) {
                return;
            }
        }
        Assert.fail("No " + type.getName() + " with message containing '" + msgPart + "' in the causes of " + t);
    }
}
