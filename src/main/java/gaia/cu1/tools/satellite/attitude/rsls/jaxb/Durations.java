package gaia.cu1.tools.satellite.attitude.rsls.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for durations.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="durations">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="DAYS"/>
 *     &lt;enumeration value="HOURS"/>
 *     &lt;enumeration value="MINUTES"/>
 *     &lt;enumeration value="SECONDS"/>
 *     &lt;enumeration value="gaia.cu1.tools.time.Duration"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "durations")
@XmlEnum
public enum Durations {

    /**
     * Days
     * 
     */
    DAYS("DAYS"),
    /**
     * Hours
     * 
     */
    HOURS("HOURS"),
    /**
     * Minutes
     * 
     */
    MINUTES("MINUTES"),
    /**
     * Seconds
     * 
     */
    SECONDS("SECONDS"),
    /**
     * CU1 Tools Duration
     * 
     */
    @XmlEnumValue("gaia.cu1.tools.time.Duration")
    GAIA_CU_1_TOOLS_TIME_DURATION("gaia.cu1.tools.time.Duration");
    /**
     * The XML text. It equals the constant name except for GAIA_CU_1_TOOLS_TIME_DURATION, whose
     * text is "gaia.cu1.tools.time.Duration".
     */
    private final String value;

    /**
     * Duration class
     * @param v
     */
    Durations(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Parse the string value of a Duration
     * @param v
     * @return
     */
    public static Durations fromValue(String v) {
        // Searches by XML text, not by constant name, so the dotted class name resolves here where
        // valueOf would fail. Unknown text or null throws IllegalArgumentException.
        for (Durations c : Durations.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
