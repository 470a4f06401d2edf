package gaia.cu1.tools.satellite.calibration.astro.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type. <p>The following schema fragment
 * specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}DataSpace"/>
 *         &lt;element ref="{}FuncsCollection"/>
 *         &lt;element ref="{}ALEffectsCollection"/>
 *         &lt;element ref="{}ACEffectsCollection"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "dataSpace", "funcsCollection", "alEffectsCollection", "acEffectsCollection" })
@XmlRootElement(name = "XmlConcreteAstroCal")
public class XmlConcreteAstroCal {

	// Field access plus propOrder fixes the marshalled order: DataSpace, FuncsCollection,
	// ALEffectsCollection, ACEffectsCollection. required = true only shapes the schema, and the
	// setters still accept null.
	@XmlElement(name = "DataSpace", required = true)
	protected DataSpace dataSpace;
	@XmlElement(name = "FuncsCollection", required = true)
	protected FuncsCollection funcsCollection;
	// propOrder lists Java field names, so renaming a field also means updating propOrder. The XML
	// element names stay as given in the annotations.
	@XmlElement(name = "ALEffectsCollection", required = true)
	protected ALEffectsCollection alEffectsCollection;
	@XmlElement(name = "ACEffectsCollection", required = true)
	protected ACEffectsCollection acEffectsCollection;

	/**
	 * Gets the value of the dataSpace property.
	 * 
	 * @return possible object is {@link DataSpace }
	 * 
	 */
	public DataSpace getDataSpace() {
		// Returns null until the value is set or unmarshalled.
		return dataSpace;
	}

	/**
	 * Sets the value of the dataSpace property.
	 * 
	 * @param value
	 *            allowed object is {@link DataSpace }
	 * 
	 */
	public void setDataSpace(DataSpace value) {
		this.dataSpace = value;
	}

	/**
	 * Gets the value of the funcsCollection property.
	 * 
	 * @return possible object is {@link FuncsCollection }
	 * 
	 */
	public FuncsCollection getFuncsCollection() {
		return funcsCollection;
	}

	/**
	 * Sets the value of the funcsCollection property.
	 * 
	 * @param value
	 *            allowed object is {@link FuncsCollection }
	 * 
	 */
	public void setFuncsCollection(FuncsCollection value) {
		this.funcsCollection = value;
	}

	/**
	 * Gets the value of the alEffectsCollection property.
	 * 
	 * @return possible object is {@link ALEffectsCollection }
	 * 
	 */
	public ALEffectsCollection getALEffectsCollection() {
		return alEffectsCollection;
	}

	/**
	 * Sets the value of the alEffectsCollection property.
	 * 
	 * @param value
	 *            allowed object is {@link ALEffectsCollection }
	 * 
	 */
	public void setALEffectsCollection(ALEffectsCollection value) {
		this.alEffectsCollection = value;
	}

	/**
	 * Gets the value of the acEffectsCollection property.
	 * 
	 * @return possible object is {@link ACEffectsCollection }
	 * 
	 */
	public ACEffectsCollection getACEffectsCollection() {
		return acEffectsCollection;
	}

	/**
	 * Sets the value of the acEffectsCollection property.
	 * 
	 * @param value
	 *            allowed object is {@link ACEffectsCollection }
	 * 
	 */
	public void setACEffectsCollection(ACEffectsCollection value) {
		this.acEffectsCollection = value;
	}

}
