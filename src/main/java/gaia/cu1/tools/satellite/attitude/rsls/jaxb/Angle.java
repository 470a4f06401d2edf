package gaia.cu1.tools.satellite.attitude.rsls.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for angle.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="angle">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="DEG"/>
 *     &lt;enumeration value="RAD"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "angle")
@XmlEnum
public enum Angle {

    /**
     * Degrees
     * 
     */
    DEG, 

    /**
     * Radian
     * 
     */
    RAD;

    /**
     * The constant name is also the XML text, so DEG gives "DEG".
     */
    public String value() {
        return name();
    }

    /**
     * Find angle
     * 
     * @param v The string to find
     * @return The angle
     */
    public static Angle fromValue(String v) {
        // Case-sensitive. Unknown text throws IllegalArgumentException and null throws
        // NullPointerException.
        return valueOf(v);
    }

}
