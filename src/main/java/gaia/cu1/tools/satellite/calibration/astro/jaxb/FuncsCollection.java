package gaia.cu1.tools.satellite.calibration.astro.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This class just holds a list of Func objects.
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
 *         &lt;element ref="{http://www.rssd.esa.int/xml/schema/acformat/funcs}Func" maxOccurs="unbounded"/>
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
    "func"
})
@XmlRootElement(name = "FuncsCollection")
public class FuncsCollection {

    // With field access, this annotation, not the getter, fixes the element name. Required only
    // marks the schema; a document with no Func elements leaves this field null.
    @XmlElement(name = "Func", required = true)
    protected List<Func> func;

    /**
     * Gets the value of the func property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the func property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFunc().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Func }
     * 
     * 
     */
    public List<Func> getFunc() {
        // Created on first access, so the getter never returns null, and additions go straight
        // into this object.
        if (func == null) {
            func = new ArrayList<Func>();
        }
        return this.func;
    }

}
