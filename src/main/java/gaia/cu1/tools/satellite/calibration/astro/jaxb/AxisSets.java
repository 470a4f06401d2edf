package gaia.cu1.tools.satellite.calibration.astro.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * AxisSets is a class that holds axis values that
 * may be altered by the Alternative definition in
 * Axis.
 *          Go round the effects for all referenced
 *          axes that are altered. Because each axis will have between
 *          1 (none) and some (default) additional bits of information,
 *          we will use the index in the axis i.e. the ID to access
 *          the AxisValues element. It could be null.
 * 
 *       
 * 
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="AxisValues">
 *           &lt;complexType>
 *             &lt;simpleContent>
 *               &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *                 &lt;attribute name="unit" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               &lt;/extension>
 *             &lt;/simpleContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {

})
@XmlRootElement(name = "AxisSets")
public class AxisSets {

    // The empty propOrder maps the content as xs:all, so child order is not fixed. Required only
    // marks the schema; a missing AxisValues element leaves this field null.
    @XmlElement(name = "AxisValues", required = true)
    protected AxisValues axisValues;

    /**
     * Gets the value of the axisValues property.
     * 
     * @return
     *     possible object is
     *     {@link AxisValues }
     *     
     */
    public AxisValues getAxisValues() {
        // May return null when the document had no AxisValues element.
        return axisValues;
    }

    /**
     * Sets the value of the axisValues property.
     * 
     * @param value
     *     allowed object is
     *     {@link AxisValues }
     *     
     */
    public void setAxisValues(AxisValues value) {
        this.axisValues = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;simpleContent>
     *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
     *       &lt;attribute name="unit" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/extension>
     *   &lt;/simpleContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "content"
    })
    public static class AxisValues {

        // @XmlValue binds the element's text content, so all values arrive as one unparsed string.
        @XmlValue
        protected String content;
        // Optional unit attribute. It is null when absent, and no default unit is applied.
        @XmlAttribute(name = "unit")
        protected String unit;

        /**
         * Gets the value of the content property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getContent() {
            return content;
        }

        /**
         * Sets the value of the content property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setContent(String value) {
            this.content = value;
        }

        /**
         * Gets the value of the unit property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getUnit() {
            return unit;
        }

        /**
         * Sets the value of the unit property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setUnit(String value) {
            this.unit = value;
        }

    }

}
