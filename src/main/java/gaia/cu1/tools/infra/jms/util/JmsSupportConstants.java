package gaia.cu1.tools.infra.jms.util;

/**
 * constants class
 */
public interface JmsSupportConstants {
    /** the message property name for "last reply flag" field */
    public static final String LAST_REPLY = "LAST_REPLY";
}
