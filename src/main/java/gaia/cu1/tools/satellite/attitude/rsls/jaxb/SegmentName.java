package gaia.cu1.tools.satellite.attitude.rsls.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for segmentName.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="segmentName">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="EPSL_P"/>
 *     &lt;enumeration value="EPSL_F"/>
 *     &lt;enumeration value="EPSL_SMOOTH"/>
 *     &lt;enumeration value="NSL"/>
 *     &lt;enumeration value="NSL_SMOOTH"/>
 *     &lt;enumeration value="MSL"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "segmentName")
@XmlEnum
public enum SegmentName {

    EPSL_P,
    EPSL_F,
    EPSL_SMOOTH,
    NSL,
    NSL_SMOOTH,
    MSL;

    /**
     * The constant name is the XML text, for example EPSL_SMOOTH gives "EPSL_SMOOTH".
     */
    public String value() {
        return name();
    }

    /**
     * Find segment name
     * @param v
     * @return
     */
    public static SegmentName fromValue(String v) {
        // Case-sensitive exact match. Unknown text throws IllegalArgumentException and null throws
        // NullPointerException.
        return valueOf(v);
    }

}
