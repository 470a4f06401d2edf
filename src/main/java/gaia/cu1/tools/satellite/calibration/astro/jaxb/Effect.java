package gaia.cu1.tools.satellite.calibration.astro.jaxb;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Effect holds the effects that each observable has.
 * 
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
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="description" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="constraints" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="dep" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="funcs" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="relatedEffects" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="diag" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Effect")
public class Effect {

    /**
     * Optional attributes like this are null when absent. None of these strings is parsed in this
     * class.
     */
    @XmlAttribute(name = "constraints")
    protected String constraints;
    @XmlAttribute(name = "relatedEffects")
    protected String relatedEffects;
    /**
     * dep and funcs are required by the schema but kept as raw text; their format is not
     * interpreted here.
     */
    @XmlAttribute(name = "dep", required = true)
    protected String dep;
    /**
     * anySimpleType maps to String, so any lexical value is kept unchanged.
     */
    @XmlAttribute(name = "description", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String description;
    @XmlAttribute(name = "funcs", required = true)
    protected String funcs;
    /**
     * BigInteger because xs:integer has no bound. Compare ids with equals, since they are objects.
     */
    @XmlAttribute(name = "id", required = true)
    protected BigInteger id;
    /**
     * Boxed, so an absent attribute stays distinguishable from an explicit false inside this
     * class.
     */
    @XmlAttribute(name = "diag")
    protected Boolean diag;

    /**
     * Gets the value of the constraints property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConstraints() {
        return constraints;
    }

    /**
     * Sets the value of the constraints property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConstraints(String value) {
        this.constraints = value;
    }

    /**
     * Gets the value of the relatedEffects property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRelatedEffects() {
        return relatedEffects;
    }

    /**
     * Sets the value of the relatedEffects property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRelatedEffects(String value) {
        this.relatedEffects = value;
    }

    /**
     * Gets the value of the dep property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDep() {
        return dep;
    }

    /**
     * Sets the value of the dep property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDep(String value) {
        this.dep = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the funcs property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFuncs() {
        return funcs;
    }

    /**
     * Sets the value of the funcs property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFuncs(String value) {
        this.funcs = value;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setId(BigInteger value) {
        this.id = value;
    }

    /**
     * Gets the value of the diag property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isDiag() {
        // An absent diag attribute reads as false.
        if (diag == null) {
            return false;
        } else {
            return diag;
        }
    }

    /**
     * Sets the value of the diag property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setDiag(Boolean value) {
        // Passing null restores the absent state. isDiag then reports false, and the marshaller
        // omits the attribute.
        this.diag = value;
    }

}
