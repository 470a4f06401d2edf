/*
 * Hands out one cached implementation object per data-model utility interface. getInstance lazily
 * creates the single factory, and its constructor resets the static map and reads the default
 * implementation package from PropertyLoader. Each typed getter looks up its interface class in
 * that map and, on a miss, calls newDmUtils. newDmUtils derives the implementation class name from
 * the interface's package and simple name, instantiates it by reflection and caches it under the
 * interface class. The map and package are static but assigned only in the constructor, so getters
 * work only after getInstance has built the factory.
 */
package gaia.cu1.tools.dmutils;

import gaia.cu1.tools.dmutils.id.AmbiguousMatchDmUtils;
import gaia.cu1.tools.dmutils.id.AstroElementaryDmUtils;
import gaia.cu1.tools.dmutils.id.BamElementaryDmUtils;
import gaia.cu1.tools.dmutils.id.DetectionRecordDmUtils;
import gaia.cu1.tools.dmutils.id.IntermSourceDmUtils;
import gaia.cu1.tools.dmutils.id.MatchCandidateDmUtils;
import gaia.cu1.tools.dmutils.id.MatchDmUtils;
import gaia.cu1.tools.dmutils.id.NewSourceDmUtils;
import gaia.cu1.tools.dmutils.id.Oga1DmUtils;
import gaia.cu1.tools.dmutils.id.PhotoElementaryDmUtils;
import gaia.cu1.tools.dmutils.id.SceneDmUtils;
import gaia.cu1.tools.dmutils.raw.AstroObservationDmUtils;
import gaia.cu1.tools.dmutils.raw.BamObservationDmUtils;
import gaia.cu1.tools.dmutils.raw.GateInfoAstroDmUtils;
import gaia.cu1.tools.dmutils.raw.GateInfoPhotoDmUtils;
import gaia.cu1.tools.dmutils.raw.ObjectLogAfXpDmUtils;
import gaia.cu1.tools.dmutils.raw.ObjectLogRvsDmUtils;
import gaia.cu1.tools.dmutils.raw.PhotoObservationDmUtils;
import gaia.cu1.tools.dmutils.raw.RvsResolutionDmUtils;
import gaia.cu1.tools.dmutils.raw.SpectroObservationDmUtils;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory for <code>DmUtils</code>. Singleton.
 * 	
 *
 */
public class DmUtilsFactory {
	
	/* Obligatory logger */
	private static final Logger LOGGER = LoggerFactory.getLogger(DmUtilsFactory.class);
	
	/**
	 * Evaluates to "gaia.cu1.tools.dmutils". newDmUtils strips it from an interface's package, so
	 * an interface in "gaia.cu1.tools.dmutils.id" yields the sub package ".id".
	 */
	private static final String baseParserPkg = DmUtilsFactory.class.getPackage().getName();
	
	/*
	 * <dm utils class, dm utils imp obj> hash map
	 */
	private static Map<Class<?>, BaseDmUtils> dmParserMap;

	/**
	 * Default DataModel implementation package
	 */
	private static String defaultImplPkg;

	/**
	 * The singleton instance
	 */
	private static DmUtilsFactory singleton = null;
	
	//
	// GET INSTANCE
	//
	
	public static DmUtilsFactory getInstance() {

		// Holding the class lock around both the null check and the creation means concurrent
		// first callers build at most one factory.
		synchronized (DmUtilsFactory.class) {

			if (singleton == null) {

				try {

					singleton = new DmUtilsFactory();
				} 
				catch (Exception e) {

					// When the constructor throws, the error is only logged and singleton stays
					// null, so this call returns null and a later call tries again.
					LOGGER.error("Could not get an instance of a JobUtils.", e); //$NON-NLS-1$
				}
			}
		}
		return singleton;
	}
		
	//
	// CONSTRUCTORS
	//
	
	private DmUtilsFactory() {
		
		// ConcurrentHashMap lets the getters read and insert without the class lock. It refuses
		// null keys and values, and newDmUtils puts only a freshly created, non-null instance.
		dmParserMap = new ConcurrentHashMap<Class<?>, BaseDmUtils>();
		// newDmUtils builds every implementation class name from this value, so it must name the
		// package under which implementations mirror the interface sub packages.
		defaultImplPkg = PropertyLoader.getProperty("gaia.cu1.tools.dmutils.defaultImplementationPackage");
		LOGGER.info("Default implementation package: " + defaultImplPkg);
	}
	
	//
	// GETTERS & SETTERS
	//

	public AmbiguousMatchDmUtils getAmbiguousMatchDmUtils() {

		Class<?> parserClass = AmbiguousMatchDmUtils.class;

		BaseDmUtils dmParser = dmParserMap.get(parserClass);

		// A miss covers both the first request and every earlier failure, since a failed creation
		// leaves nothing in the map and is retried on the next call.
		if (dmParser == null) {

			dmParser = newDmUtils(parserClass);
		}

		// A null from newDmUtils passes the cast and reaches the caller as null. An Impl that
		// extends BaseDmUtils but does not implement this interface fails here with
		// ClassCastException.
		return (AmbiguousMatchDmUtils) dmParser;
	}

	/**
	 * The remaining getters repeat the same lookup, create-on-miss and cast; they differ only in
	 * the interface class used as the key and the cast target.
	 */
	public AstroElementaryDmUtils getAstroElementaryDmUtils() {

		Class<?> parserClass = AstroElementaryDmUtils.class;

		BaseDmUtils dmParser = dmParserMap.get(parserClass);

		if (dmParser == null) {

			dmParser = newDmUtils(parserClass);
		}

		return (AstroElementaryDmUtils) dmParser;
	}

	public AstroObservationDmUtils getAstroObservationDmUtils() {

		Class<?> parserClass = AstroObservationDmUtils.class;

		BaseDmUtils dmParser = dmParserMap.get(parserClass);

		if (dmParser == null) {

			dmParser = newDmUtils(parserClass);
		}

		return (AstroObservationDmUtils) dmParser;
	}

	public BamElementaryDmUtils getBamElementaryDmUtils() {

		Class<?> parserClass = BamElementaryDmUtils.class;

		BaseDmUtils dmParser = dmParserMap.get(parserClass);

		if (dmParser == null) {

			dmParser = newDmUtils(parserClass);
		}

		return (BamElementaryDmUtils) dmParser;
	}

	public BamObservationDmUtils getBamObservationDmUtils() {

		Class<?> parserClass = BamObservationDmUtils.class;

		BaseDmUtils dmParser = dmParserMap.get(parserClass);

		if (dmParser == null) {

			dmParser = newDmUtils(parserClass);
		}

		return (BamObservationDmUtils) dmParser;
	}

	public DetectionRecordDmUtils getDetectionRecordDmUtils() {

		Class<?> parserClass = DetectionRecordDmUtils.class;

		BaseDmUtils dmParser = dmParserMap.get(parserClass);

		if (dmParser == null) {

			dmParser = newDmUtils(parserClass);
		}

		return (DetectionRecordDmUtils) dmParser;
	}

	public GateInfoAstroDmUtils getGateInfoAstroDmUtils() {

		Class<?> parserClass = GateInfoAstroDmUtils.class;

		BaseDmUtils dmParser = dmParserMap.get(parserClass);

		if (dmParser == null) {

			dmParser = newDmUtils(parserClass);
		}

		return (GateInfoAstroDmUtils) dmParser;
	}

	public GateInfoPhotoDmUtils getGateInfoPhotoDmUtils() {

		Class<?> parserClass = GateInfoPhotoDmUtils.class;

		BaseDmUtils dmParser = dmParserMap.get(parserClass);

		if (dmParser == null) {

			dmParser = newDmUtils(parserClass);
		}

		return (GateInfoPhotoDmUtils) dmParser;
	}

	public MatchCandidateDmUtils getMatchCandidateDmUtils() {

		Class<?> parserClass = MatchCandidateDmUtils.class;

		BaseDmUtils dmParser = dmParserMap.get(parserClass);

		if (dmParser == null) {

			dmParser = newDmUtils(parserClass);
		}

		return (MatchCandidateDmUtils) dmParser;
	}

	public IntermSourceDmUtils getIntermSourceDmUtils() {

		Class<?> parserClass = IntermSourceDmUtils.class;

		BaseDmUtils dmParser = dmParserMap.get(parserClass);

		if (dmParser == null) {

			dmParser = newDmUtils(parserClass);
		}

		return (IntermSourceDmUtils) dmParser;
	}

	public MatchDmUtils getMatchDmUtils() {

		Class<?> parserClass = MatchDmUtils.class;

		BaseDmUtils dmParser = dmParserMap.get(parserClass);

		if (dmParser == null) {

			dmParser = newDmUtils(parserClass);
		}

		return (MatchDmUtils) dmParser;
	}

	public NewSourceDmUtils getNewSourceDmUtils() {

		Class<?> parserClass = NewSourceDmUtils.class;

		BaseDmUtils dmParser = dmParserMap.get(parserClass);

		if (dmParser == null) {

			dmParser = newDmUtils(parserClass);
		}

		return (NewSourceDmUtils) dmParser;
	}

	public ObjectLogAfXpDmUtils getObjectLogAfXpDmUtils() {

		Class<?> parserClass = ObjectLogAfXpDmUtils.class;

		BaseDmUtils dmParser = dmParserMap.get(parserClass);

		if (dmParser == null) {

			dmParser = newDmUtils(parserClass);
		}

		return (ObjectLogAfXpDmUtils) dmParser;
	}

	public ObjectLogRvsDmUtils getObjectLogRvsDmUtils() {

		Class<?> parserClass = ObjectLogRvsDmUtils.class;

		BaseDmUtils dmParser = dmParserMap.get(parserClass);

		if (dmParser == null) {

			dmParser = newDmUtils(parserClass);
		}

		return (ObjectLogRvsDmUtils) dmParser;
	}

	public Oga1DmUtils getOga1DmUtils() {

		Class<?> parserClass = Oga1DmUtils.class;

		BaseDmUtils dmParser = dmParserMap.get(parserClass);

		if (dmParser == null) {

			dmParser = newDmUtils(parserClass);
		}

		return (Oga1DmUtils) dmParser;
	}

	public PhotoElementaryDmUtils getPhotoElementaryDmUtils() {

		Class<?> parserClass = PhotoElementaryDmUtils.class;

		BaseDmUtils dmParser = dmParserMap.get(parserClass);

		if (dmParser == null) {

			dmParser = newDmUtils(parserClass);
		}

		return (PhotoElementaryDmUtils) dmParser;
	}

	public PhotoObservationDmUtils getPhotoObservationDmUtils() {

		Class<?> parserClass = PhotoObservationDmUtils.class;

		BaseDmUtils dmParser = dmParserMap.get(parserClass);

		if (dmParser == null) {

			dmParser = newDmUtils(parserClass);
		}

		return (PhotoObservationDmUtils) dmParser;
	}

	public RvsResolutionDmUtils getRvsResolutionDmUtils() {

		Class<?> parserClass = RvsResolutionDmUtils.class;

		BaseDmUtils dmParser = dmParserMap.get(parserClass);

		if (dmParser == null) {

			dmParser = newDmUtils(parserClass);
		}

		return (RvsResolutionDmUtils) dmParser;
	}

	public SceneDmUtils getSceneDmUtils() {

		Class<?> parserClass = SceneDmUtils.class;

		BaseDmUtils dmParser = dmParserMap.get(parserClass);

		if (dmParser == null) {

			dmParser = newDmUtils(parserClass);
		}

		return (SceneDmUtils) dmParser;
	}

	public SpectroObservationDmUtils getSpectroObservationDmUtils() {

		Class<?> parserClass = SpectroObservationDmUtils.class;

		BaseDmUtils dmParser = dmParserMap.get(parserClass);

		if (dmParser == null) {

			dmParser = newDmUtils(parserClass);
		}

		// Like the other getters, this returns the cached object on later calls, so callers share
		// one instance per interface.
		return (SpectroObservationDmUtils) dmParser;
	}
	
	//
	// METHODS
	//
	
	public BaseDmUtils newDmUtils(Class<?> dmUtilsClassName) {
		
		// Stays null if any reflective step fails, which is how callers see a failure.
		BaseDmUtils dmParser = null;
		
		try {
		
			// The interface sub package is appended to the default implementation package
			String subParserPkg = dmUtilsClassName.getPackage().getName().replace(baseParserPkg, "");
			// Example with default package P and interface
			// gaia.cu1.tools.dmutils.raw.SceneDmUtils: subParserPkg is ".raw", giving
			// "P.raw.SceneDmUtilsImpl". String.replace removes every occurrence of the base
			// package, not only the leading one.
			Class<?> parserClass = Class.forName(defaultImplPkg + subParserPkg + "." + dmUtilsClassName.getSimpleName() + "Impl");
			// Class.newInstance needs an accessible no-argument constructor. BaseDmUtils only
			// offers a constructor taking the interface class, so each Impl must declare its own
			// no-argument constructor that passes that class to super.
			dmParser = (BaseDmUtils) parserClass.newInstance();
			// Caches under the interface class, not the Impl class, matching the keys the getters
			// use. Since newDmUtils is public, a direct call replaces any instance already cached
			// for that key.
			dmParserMap.put(dmUtilsClassName, dmParser);
		}
		catch (Exception e) {
			
			// Catches every Exception the same way, including a missing class, a failed
			// instantiation, denied access, or an Impl that does not extend BaseDmUtils. Each is
			// logged under this one message and the map is left unchanged.
			LOGGER.error("ClassNotFoundException", e);
		}
		
		return dmParser;
	}
}
