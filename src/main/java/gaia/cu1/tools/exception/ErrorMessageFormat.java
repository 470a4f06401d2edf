package gaia.cu1.tools.exception;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Formatter class for message keys.
 */
public class ErrorMessageFormat {
    /**
     * Cache of parsed formatters keyed by the pattern text itself; entries are never removed, so
     * it grows by one for each distinct key.
     */
    private static Map<String, MessageFormat> formatters = new HashMap<String, MessageFormat>();

    /**
     * Create the error message for the specified key and with the specified
     * parameters.
     * 
     * @param messageKey
     *            the key, which should be a constant string in one of the
     *            ErrorMessage key interfaces.
     * @param arg
     *            the parameters for the message format.
     * @return the formatted error message
     */
    public static String format(String messageKey, Object... arg) {
        // The key is used directly as the MessageFormat pattern, so "''" prints one quote, and a
        // placeholder with no matching argument prints literally as "{n}".
        MessageFormat mf = getMF(messageKey);
        synchronized (mf) {
            return mf.format(arg);
        }
    }

    /**
     * Returns the message formatter for this key, caching it if necessary.
     * 
     * @param messageKey
     *            the message key
     * @return the MesageFormatter for the key.
     */
    protected static synchronized MessageFormat getMF(String messageKey) {
        MessageFormat mf = formatters.get(messageKey);
        if (mf == null) {
            mf = new MessageFormat(messageKey);
            formatters.put(messageKey, mf);
        }
        return mf;
    }
}
