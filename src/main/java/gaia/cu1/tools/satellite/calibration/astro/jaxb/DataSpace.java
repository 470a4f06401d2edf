package gaia.cu1.tools.satellite.calibration.astro.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the only part of the object model that is
 * based on geometry. It is a collection of axes that
 * define the space in which the calibration takes place.
 * 
 *         A collection of 'Axis' objects.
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
 *         &lt;element ref="{http://www.rssd.esa.int/xml/schema/acformat/axis}Axis" maxOccurs="unbounded"/>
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
    "axis"
})
@XmlRootElement(name = "DataSpace")
public class DataSpace {

    // With field access, this annotation, not the getter, fixes the element name. Required only
    // marks the schema; a document without any Axis leaves this field null until the getter runs.
    @XmlElement(name = "Axis", required = true)
    protected List<Axis> axis;

    /**
     * Gets the value of the axis property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the axis property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAxis().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Axis }
     * 
     * 
     */
    public List<Axis> getAxis() {
        // Created on first access, so the getter never returns null, and additions go straight
        // into this object.
        if (axis == null) {
            axis = new ArrayList<Axis>();
        }
        return this.axis;
    }

}
