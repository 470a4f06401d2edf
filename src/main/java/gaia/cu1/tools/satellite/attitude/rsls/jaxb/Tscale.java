package gaia.cu1.tools.satellite.attitude.rsls.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for tscale.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="tscale">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="TDB"/>
 *     &lt;enumeration value="TCB"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "tscale")
@XmlEnum
public enum Tscale {

    /**
     * Barycentric Dynamical Time
     * 
     */
    TDB, 

    /**
     * Barycentric Coordinate Time
     * 
     */
    TCB;

    /**
     * The constant name is the XML text, so TDB gives "TDB".
     */
    public String value() {
        return name();
    }

    /**
     * Time scale
     * @param v
     * @return
     */
    public static Tscale fromValue(String v) {
        // Case-sensitive. Unknown text throws IllegalArgumentException and null throws
        // NullPointerException.
        return valueOf(v);
    }

}
