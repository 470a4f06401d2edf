package gaia.cu1.tools.satellite.attitude.rsls.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for phase.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="phase">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="unit" use="required" type="{}angle" />
 *       &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "phase")
public class Phase {

    /**
     * unit is nullable, while value is a primitive that defaults to 0.0. A value means nothing
     * without its unit: 90 with DEG and 90 with RAD are different angles.
     */
    @XmlAttribute(name = "unit", required = true)
    protected Angle unit;
    /**
     * Bound as the attribute named "value", which is distinct from the unit attribute.
     */
    @XmlAttribute(name = "value", required = true)
    protected double value;

    /**
     * Gets the value of the unit property.
     * 
     * @return possible object is {@link Angle }
     * 
     */
    public Angle getUnit() {
        return unit;
    }

    /**
     * Sets the value of the unit property.
     * 
     * @param value
     *            allowed object is {@link Angle }
     * 
     */
    public void setUnit(Angle value) {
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

}
