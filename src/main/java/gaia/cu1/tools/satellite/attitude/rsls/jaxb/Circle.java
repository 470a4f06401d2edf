package gaia.cu1.tools.satellite.attitude.rsls.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 *       &lt;attribute name="dec" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="ra" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="radius" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="unit" use="required" type="{}angle" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "circle")
public class Circle {

    /**
     * All four attributes are required by the schema. dec, ra and radius are primitive doubles, so
     * a circle built in code without setters reads 0.0, not null.
     */
    @XmlAttribute(name = "dec", required = true)
    protected double dec;
    @XmlAttribute(name = "ra", required = true)
    protected double ra;
    @XmlAttribute(name = "radius", required = true)
    protected double radius;
    /**
     * unit is the only field here that can be null. It stays null until set or unmarshalled, so
     * callers that use it must handle that case.
     */
    @XmlAttribute(name = "unit", required = true)
    protected Angle unit;

    /**
     * Gets the value of the dec property.
     * 
     */
    public double getDec() {
        return dec;
    }

    /**
     * Sets the value of the dec property.
     * 
     */
    public void setDec(double value) {
        this.dec = value;
    }

    /**
     * Gets the value of the ra property.
     * 
     */
    public double getRa() {
        return ra;
    }

    /**
     * Sets the value of the ra property.
     * 
     */
    public void setRa(double value) {
        this.ra = value;
    }

    /**
     * Gets the value of the radius property.
     * 
     */
    public double getRadius() {
        return radius;
    }

    /**
     * Sets the value of the radius property.
     * 
     */
    public void setRadius(double value) {
        this.radius = value;
    }

    /**
     * Gets the value of the unit property.
     * 
     * @return
     *     possible object is
     *     {@link Angle }
     *     
     */
    public Angle getUnit() {
        return unit;
    }

    /**
     * Sets the value of the unit property.
     * 
     * @param value
     *     allowed object is
     *     {@link Angle }
     *     
     */
    public void setUnit(Angle value) {
        this.unit = value;
    }

}
