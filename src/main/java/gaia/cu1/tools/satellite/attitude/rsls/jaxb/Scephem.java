package gaia.cu1.tools.satellite.attitude.rsls.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}starttime"/>
 *         &lt;element ref="{}endtime"/>
 *       &lt;/sequence>
 *       &lt;attribute name="orbitfid" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "scephem")
public class Scephem {

    // starttime and endtime are kept as raw strings. They are not parsed and not checked against
    // each other here, so an end before the start is stored as given.
    @XmlElement(required = true)
    protected String starttime;
    @XmlElement(required = true)
    protected String endtime;
    // orbitfid is required in the schema but is plain text, and it stays null until set. propOrder
    // is empty, so starttime and endtime may appear in either order.
    @XmlAttribute(name = "orbitfid", required = true)
    protected String orbitfid;

    /**
     * Gets the value of the starttime property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getStarttime() {
        return starttime;
    }

    /**
     * Sets the value of the starttime property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setStarttime(String value) {
        this.starttime = value;
    }

    /**
     * Gets the value of the endtime property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getEndtime() {
        return endtime;
    }

    /**
     * Sets the value of the endtime property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setEndtime(String value) {
        this.endtime = value;
    }

    /**
     * Gets the value of the orbitfid property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getOrbitfid() {
        return orbitfid;
    }

    /**
     * Sets the value of the orbitfid property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setOrbitfid(String value) {
        this.orbitfid = value;
    }

}
