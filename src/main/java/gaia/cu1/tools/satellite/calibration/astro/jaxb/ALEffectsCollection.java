package gaia.cu1.tools.satellite.calibration.astro.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Over to the Along Scan side
 * 
 * 
 *           A collection of 'Effect' objects.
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
 *         &lt;element ref="{http://www.rssd.esa.int/xml/schema/acformat/effect}Effect" maxOccurs="unbounded"/>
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
    "effect"
})
@XmlRootElement(name = "ALEffectsCollection")
public class ALEffectsCollection {

    // With field access, this annotation, not the getter, fixes the element name. Required only
    // marks the schema; without Effect elements this field stays null until the getter runs.
    @XmlElement(name = "Effect", required = true)
    protected List<Effect> effect;

    /**
     * Gets the value of the effect property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the effect property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getEffect().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Effect }
     * 
     * 
     */
    public List<Effect> getEffect() {
        // Created on first access, so the getter never returns null, and additions go straight
        // into this object.
        if (effect == null) {
            effect = new ArrayList<Effect>();
        }
        return this.effect;
    }

}
