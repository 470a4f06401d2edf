package gaia.cu1.tools.satellite.attitude.rsls.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for rate.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="rate">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="unit" use="required" type="{}angularVelocity" />
 *       &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="timescale" type="{}tscale" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rate")
public class Rate {

    /**
     * value is expressed in this unit. For example, 1.0 with REV_YR is one revolution per year,
     * and 1.0 with ARCSEC_S is one arc-second per second.
     */
    @XmlAttribute(name = "unit", required = true)
    protected AngularVelocity unit;
    @XmlAttribute(name = "value", required = true)
    protected double value;
    /**
     * Optional in the schema, unlike unit and value. When the attribute is absent this stays null,
     * so callers must handle a missing time scale.
     */
    @XmlAttribute(name = "timescale")
    protected Tscale timescale;

    /**
     * Gets the value of the unit property.
     * 
     * @return
     *     possible object is
     *     {@link AngularVelocity }
     *     
     */
    public AngularVelocity getUnit() {
        return unit;
    }

    /**
     * Sets the value of the unit property.
     * 
     * @param value
     *     allowed object is
     *     {@link AngularVelocity }
     *     
     */
    public void setUnit(AngularVelocity value) {
        this.unit = value;
    }

    /**
     * Gets the value of the value property.
     * 
     */
    public double getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     */
    public void setValue(double value) {
        this.value = value;
    }

    /**
     * Gets the value of the timescale property.
     * 
     * @return
     *     possible object is
     *     {@link Tscale }
     *     
     */
    public Tscale getTimescale() {
        return timescale;
    }

    /**
     * Sets the value of the timescale property.
     * 
     * @param value
     *     allowed object is
     *     {@link Tscale }
     *     
     */
    public void setTimescale(Tscale value) {
        this.timescale = value;
    }

}
