package gaia.cu1.tools.util;

import java.io.File;

/**
 * Assertion helpers that report every failure as a plain AssertionError.
 */
public class AssertUtils {

    /**
     * Asserts that given exception contains string <code>expected</code> in its message.
     *
     * @param ex exception to test
     * @param expected expected substring
     */
    public static void assertMessageContains(final Throwable ex, final String expected) {
        assertMessageContains(null, ex, expected);
    }

    /**
     * Asserts that given exception contains string <code>expected</code> in its message.
     * 
     * @param message error message
     * @param ex exception to test
     * @param expected expected substring
     */
    public static void assertMessageContains(final String message, final Throwable ex, final String expected) {
        // A null exception or a null message fails here with its own text, before contains() could
        // throw NullPointerException.
        if (ex == null) {
            throw new AssertionError("Exception is null");
        }
        if (ex.getMessage() == null) {
            throw new AssertionError("Message is null");
        }
        if (!ex.getMessage().contains(expected)) {
            // A null message becomes an empty prefix, so the failure text then starts with a
            // space.
            String msg = (message == null ? "" : message);
            msg = msg + " expected to contain '" + expected + "' but was: " + ex.getMessage();
            throw new AssertionError(msg);
        }
    }

    /**
     * Asserts that file exists and throws AssertionError if not.
     * 
     * @param file  file instance to check
     */
    public static void assertFileExists(final File file) {
        assertFileExists(null, file);
    }

    /**
     * Asserts that file exists and throws AssertionError if not.
     * 
     * @param message fail message
     * @param file file instance to check
     */
    public static void assertFileExists(final String message, final File file) {
        // A null file fails with its own message rather than a NullPointerException from exists().
        if (file == null) {
            throw new AssertionError("file is null");
        }
        if (!file.exists()) {
            String msg = (message == null ? "" : message);
            msg = msg + " expected to exist: " + file.getAbsolutePath();
            throw new AssertionError(msg);
        }
    }

}
