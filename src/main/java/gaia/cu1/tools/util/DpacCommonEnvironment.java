/*
 * Sets the JVM-wide default locale to UK and time zone to UTC, so later default-dependent
 * formatting and date handling use them.
 */
package gaia.cu1.tools.util;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Common default locale and time zone settings.
 */
public class DpacCommonEnvironment {
    
    protected static final Locale DPAC_LOCALE = Locale.UK;
    
    protected static final TimeZone DPAC_TIMEZONE = TimeZone.getTimeZone("UTC");
    
    /**
     * Changes process-wide defaults, so it affects every thread and only code that reads the
     * defaults after this call.
     */
    public static void setup() {
        Locale.setDefault(DPAC_LOCALE);
        TimeZone.setDefault(DPAC_TIMEZONE);
    }
}
