package gaia.cu1.tools.satellite.attitude.rsls.jaxb;

import java.util.ArrayList;
import java.util.List;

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
 *         &lt;element ref="{}model" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="fileid" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="models" type="{http://www.w3.org/2001/XMLSchema}short" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"model"})
@XmlRootElement(name = "rsls")
public class Rsls {

    // Each model child element becomes one entry, in document order. The field stays null until
    // getModel is called or unmarshalling fills it.
    @XmlElement(required = true)
    protected List<Model> model;
    @XmlAttribute(name = "fileid", required = true)
    protected String fileid;
    // Optional and nullable, hence the boxed Short. It is an independent attribute, and nothing
    // here keeps it equal to getModel().size().
    @XmlAttribute(name = "models")
    protected Short models;

    /**
     * Gets the value of the model property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the model property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getModel().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link Model }
     * 
     * 
     */
    public List<Model> getModel() {
        // The list is created lazily, so the getter never returns null. It returns the live list,
        // which is why there is no setter.
        if(model == null) model = new ArrayList<Model>();
        return this.model;
    }

    /**
     * Gets the value of the fileid property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFileid() {
        return fileid;
    }

    /**
     * Sets the value of the fileid property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setFileid(String value) {
        this.fileid = value;
    }

    /**
     * Gets the value of the models property.
     * 
     * @return possible object is {@link Short }
     * 
     */
    public Short getModels() {
        return models;
    }

    /**
     * Sets the value of the models property.
     * 
     * @param value
     *            allowed object is {@link Short }
     * 
     */
    public void setModels(Short value) {
        this.models = value;
    }

}
