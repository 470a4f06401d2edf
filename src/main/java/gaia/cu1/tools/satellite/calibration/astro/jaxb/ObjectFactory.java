package gaia.cu1.tools.satellite.calibration.astro.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the gaia.cu1.tools.satellite.calibration.astro package. <p>An
 * ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: gaia.cu1.tools.satellite.calibration.astro
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link Effect }
	 * 
	 */
	public Effect createEffect() {
		// JAXB finds this registry through @XmlRegistry. Each method here returns a new, empty
		// instance, and none of its fields are set.
		return new Effect();
	}

	/**
	 * Create an instance of {@link Alternative }
	 * 
	 */
	public Alternative createAlternative() {
		return new Alternative();
	}

	/**
	 * Create an instance of {@link FuncsCollection }
	 * 
	 */
	public FuncsCollection createFuncsCollection() {
		return new FuncsCollection();
	}

	/**
	 * Create an instance of {@link DataSpace }
	 * 
	 */
	public DataSpace createDataSpace() {
		return new DataSpace();
	}

	/**
	 * Create an instance of {@link ALEffectsCollection }
	 * 
	 */
	public ALEffectsCollection createALEffectsCollection() {
		return new ALEffectsCollection();
	}

	/**
	 * Create an instance of {@link AxisSets.AxisValues }
	 * 
	 */
	public AxisSets.AxisValues createAxisSetsAxisValues() {
		// AxisValues is nested inside AxisSets, so the factory method name joins both class names.
		return new AxisSets.AxisValues();
	}

	/**
	 * Create an instance of {@link ACEffectsCollection }
	 * 
	 */
	public ACEffectsCollection createACEffectsCollection() {
		return new ACEffectsCollection();
	}

	/**
	 * Create an instance of {@link XmlConcreteAstroCal }
	 * 
	 */
	public XmlConcreteAstroCal createXmlConcreteAstroCal() {
		// This builds the root element. Its four required children come from the other create
		// methods and have to be attached with the setters.
		return new XmlConcreteAstroCal();
	}

	/**
	 * Create an instance of {@link Func }
	 * 
	 */
	public Func createFunc() {
		return new Func();
	}

	/**
	 * Create an instance of {@link Axis }
	 * 
	 */
	public Axis createAxis() {
		return new Axis();
	}

	/**
	 * Create an instance of {@link AxisSets }
	 * 
	 */
	public AxisSets createAxisSets() {
		return new AxisSets();
	}

}
