package gaia.cu1.tools.satellite.attitude.rsls.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for angularVelocity.
 * 
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="angularVelocity">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ARCSEC_S"/>
 *     &lt;enumeration value="RAD_S"/>
 *     &lt;enumeration value="REV_YR"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "angularVelocity")
@XmlEnum
public enum AngularVelocity {

    /**
     * arc-seconds/second
     * 
     */
    ARCSEC_S,
    /**
     * radian/second
     * 
     */
    RAD_S,
    /**
     * revolution/year
     * 
     */
    REV_YR;

    /**
     * The constant name is the XML text, for example RAD_S gives "RAD_S".
     */
    public String value() {
        return name();
    }

    /**
     * Parse Angular velocity 
     * @param v
     * @return
     */
    public static AngularVelocity fromValue(String v) {
        // Matches names exactly and is case-sensitive. Unknown text throws
        // IllegalArgumentException and null throws NullPointerException.
        return valueOf(v);
    }

}
