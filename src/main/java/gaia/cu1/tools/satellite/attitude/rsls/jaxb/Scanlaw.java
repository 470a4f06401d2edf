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
 *       &lt;sequence>
 *         &lt;element ref="{}precessphase"/>
 *         &lt;element ref="{}spinphase"/>
 *         &lt;element ref="{}precessrate"/>
 *         &lt;element ref="{}ramp"/>
 *         &lt;element ref="{}maxAcCoordReducedSpeed"/>
 *         &lt;element ref="{}minAcCoordReducedSpeed"/>
 *         &lt;element ref="{}redFactorPrecessSpeed"/>
 *         &lt;element ref="{}parallaxFactorPrecessSpeed"/>
 *         &lt;element ref="{}scanrate"/>
 *         &lt;element ref="{}solaraspectangle"/>
 *       &lt;/sequence>
 *       &lt;attribute name="epochref" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "scanlaw")
public class Scanlaw {

    // propOrder is empty, so the ten child elements are not bound to a fixed order. None carries
    // XmlElement, so each maps to a child named after its field and is null when absent, even
    // though the schema requires it.
    protected Phase precessphase;
    protected Phase spinphase;
    protected Rate precessrate;
    // ramp is the only child measured in time units (Durations). The Phase fields use angle units
    // and the Rate fields use angular velocity units.
    protected Ramp ramp;
    // The reduced speed bounds are typed Phase, so each carries an angle unit together with its
    // value. The max and min bounds are separate elements, and no ordering between them is
    // enforced here.
    protected Phase maxAcCoordReducedSpeed;
    protected Phase minAcCoordReducedSpeed;
    // Boxed Double, so a missing element reads null instead of 0.0. These two factors have no unit
    // attribute and are plain numbers.
    protected Double redFactorPrecessSpeed;
    protected Double parallaxFactorPrecessSpeed;
    // scanrate and precessrate share the Rate type, so each may carry its own optional timescale,
    // and either timescale may be null.
    protected Rate scanrate;
    protected Phase solaraspectangle;
    // epochref is the only attribute and is kept as raw text. No parsing or validation of the
    // epoch happens in this class.
    @XmlAttribute(name = "epochref", required = true)
    protected String epochref;

    /**
     * Gets the value of the precessphase property.
     * 
     * @return possible object is {@link Phase }
     * 
     */
    public Phase getPrecessphase() {
        return precessphase;
    }

    /**
     * Sets the value of the precessphase property.
     * 
     * @param value
     *            allowed object is {@link Phase }
     * 
     */
    public void setPrecessphase(Phase value) {
        this.precessphase = value;
    }

    /**
     * Gets the value of the spinphase property.
     * 
     * @return possible object is {@link Phase }
     * 
     */
    public Phase getSpinphase() {
        return spinphase;
    }

    /**
     * Sets the value of the spinphase property.
     * 
     * @param value
     *            allowed object is {@link Phase }
     * 
     */
    public void setSpinphase(Phase value) {
        this.spinphase = value;
    }

    /**
     * Gets the value of the precessrate property.
     * 
     * @return possible object is {@link Rate }
     * 
     */
    public Rate getPrecessrate() {
        return precessrate;
    }

    /**
     * Sets the value of the precessrate property.
     * 
     * @param value
     *            allowed object is {@link Rate }
     * 
     */
    public void setPrecessrate(Rate value) {
        this.precessrate = value;
    }

    /**
     * Gets the value of the ramp property.
     * 
     * @return possible object is {@link Ramp }
     * 
     */
    public Ramp getRamp() {
        return ramp;
    }

    /**
     * Sets the value of the ramp property.
     * 
     * @param value
     *            allowed object is {@link Ramp }
     * 
     */
    public void setRamp(Ramp value) {
        this.ramp = value;
    }

    /**
     * Gets the value of the maxAcCoordReducedSpeed property.
     * 
     * @return possible object is {@link Phase }
     * 
     */
    public Phase getMaxAcCoordReducedSpeed() {
        return maxAcCoordReducedSpeed;
    }

    /**
     * Sets the value of the maxAcCoordReducedSpeed property.
     * 
     * @param value
     *            allowed object is {@link Phase }
     * 
     */
    public void setMaxAcCoordReducedSpeed(Phase value) {
        this.maxAcCoordReducedSpeed = value;
    }

    /**
     * Gets the value of the minAcCoordReducedSpeed property.
     * 
     * @return possible object is {@link Phase }
     * 
     */
    public Phase getMinAcCoordReducedSpeed() {
        return minAcCoordReducedSpeed;
    }

    /**
     * Sets the value of the minAcCoordReducedSpeed property.
     * 
     * @param value
     *            allowed object is {@link Phase }
     * 
     */
    public void setMinAcCoordReducedSpeed(Phase value) {
        this.minAcCoordReducedSpeed = value;
    }

    /**
     * Gets the value of the redFactorPrecessSpeed property.
     * 
     * @return possible object is {@link Double }
     * 
     */
    public Double getRedFactorPrecessSpeed() {
        return redFactorPrecessSpeed;
    }

    /**
     * Sets the value of the redFactorPrecessSpeed property.
     * 
     * @param value
     *            allowed object is {@link Double }
     * 
     */
    public void setRedFactorPrecessSpeed(Double value) {
        this.redFactorPrecessSpeed = value;
    }

    /**
     * Gets the value of the parallaxFactorPrecessSpeed property.
     * 
     * @return possible object is {@link Double }
     * 
     */
    public Double getParallaxFactorPrecessSpeed() {
        return parallaxFactorPrecessSpeed;
    }

    /**
     * Sets the value of the parallaxFactorPrecessSpeed property.
     * 
     * @param value
     *            allowed object is {@link Double }
     * 
     */
    public void setParallaxFactorPrecessSpeed(Double value) {
        this.parallaxFactorPrecessSpeed = value;
    }

    /**
     * Gets the value of the scanrate property.
     * 
     * @return possible object is {@link Rate }
     * 
     */
    public Rate getScanrate() {
        return scanrate;
    }

    /**
     * Sets the value of the scanrate property.
     * 
     * @param value
     *            allowed object is {@link Rate }
     * 
     */
    public void setScanrate(Rate value) {
        this.scanrate = value;
    }

    /**
     * Gets the value of the solaraspectangle property.
     * 
     * @return possible object is {@link Phase }
     * 
     */
    public Phase getSolaraspectangle() {
        return solaraspectangle;
    }

    /**
     * Sets the value of the solaraspectangle property.
     * 
     * @param value
     *            allowed object is {@link Phase }
     * 
     */
    public void setSolaraspectangle(Phase value) {
        this.solaraspectangle = value;
    }

    /**
     * Gets the value of the epochref property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getEpochref() {
        return epochref;
    }

    /**
     * Sets the value of the epochref property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setEpochref(String value) {
        this.epochref = value;
    }

}
