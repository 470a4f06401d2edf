package gaia.cu1.tools.dal;

import gaia.cu1.tools.dm.ContainsGaiaRoot;
import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A simple solution Id Tracker that reads the initial values allocated for each class/interface from
 * the Java runtime properties.
 */
public class SolutionIdTrackerImpl implements SolutionIdTracker {

	/**
	 * The code fragment used to filter SolutionId entries in the Java system
	 * properties. If everything after the fragment in a property key is a class
	 * name, then it can be used as a solution key.
	 */
	private static final String SOLUTIONIDFILTER = "gaia.cu1.tools.solutionId.";

	/** The map of solution IDs of classes. */
	protected Map<Class<?>, Long> solutionIds = new HashMap<Class<?>, Long>();

	/** The defaultSolutionID. */
	protected long defaultSolutionId = DEFAULT_SOLUTIONID;

	/**
	 * Create and initialise the SolutionIdTrackerImpl. This will make sure that
	 * any solution Id entries in the configuration are read.
	 *
	 * @throws GaiaException
	 */
	public SolutionIdTrackerImpl() throws GaiaException {
		init();
	}

	@Override
	public long getDefaultSolutionId() {
		return defaultSolutionId;
	}

	@Override
	public long getSolutionId(Class<?> classRef) {
		// Falls back to the current default, so a later setDefaultSolutionId also changes the ID
		// of every class never given its own.
		long ret = defaultSolutionId;
		Long l = solutionIds.get(classRef);
		if (l != null) {
			ret = l.longValue();
		}
		return ret;
	}

	/**
	 * Initialise the SolutionIdTrackerImpl. This reads the Java system properties
	 * for entries that contain solution Ids to be allocated. This will read in
	 * anything starting with "gaia.cu1.tools.solutionId." and a valid value and set
	 * the solution ID for that class based on the keys found.
	 * <p>For example, <code>> -Dgaia.cu1.tools.solutionId.Example=456789</code>
	 * would allocate the value 456789 to class name <code>Example</code>.
	 * 
	 * @throws GaiaConfigurationException
	 */
	public void init() throws GaiaConfigurationException {

		String defStr = PropertyLoader.getProperty("gaia.cu1.tools.dal.SolutionIdTracker.defaultSolutionId");
		if (defStr != null) {
			// The default is parsed outside the try block, so a bad value escapes init as a plain
			// NumberFormatException, not as GaiaConfigurationException.
			defaultSolutionId = Long.parseLong(defStr.trim());
		}

		Properties props = System.getProperties();
		Enumeration<?> enumer = props.keys();

		while (enumer.hasMoreElements()) {
			String key = (String) enumer.nextElement();

			if (key.startsWith(SOLUTIONIDFILTER)) {
				String cls = null;
				try {
					cls = key.substring(SOLUTIONIDFILTER.length());
					// The text after the prefix must be a fully qualified, loadable class name. An
					// unknown class or a value that is not a long aborts init with
					// GaiaConfigurationException.
					Class<?> intf = Class.forName(cls);
					String valStr = props.getProperty(key);
					if (valStr != null) {
						Long val = Long.parseLong(valStr.trim());
						solutionIds.put(intf, val);
						// The same ID is also given to the classes contained by the matching dm
						// implementor, if there is one.
						setSolutionIdContainedClasses(intf, val);
					}
				}
				catch (Exception e) {
					throw new GaiaConfigurationException(ErrorMessageFormat.format(
							"Could not find the interface class to init SolutionId {0}", cls), e);
				}
			}
		}
	}

	@Override
	public void setDefaultSolutionId(long solutionId) {
		defaultSolutionId = solutionId;
	}

	@Override
	public void setSolutionId(Class<?> classRef, long solutionId) {
		Long solutionIdObj = Long.valueOf(solutionId);
		Long l = solutionIds.get(classRef);
		if (l != null) {
			solutionIds.remove(classRef);
		}
		// Replaces any earlier ID for the class; the last call wins.
		solutionIds.put(classRef, solutionIdObj);
		setSolutionIdContainedClasses(classRef, solutionId);
	}

	/**
	 * Set the solution ID for all classes contained within a dm class.
	 * @param classRef the class which is tested if it contains subclasses
	 * 		  for which the solution should also be set
	 * @param solutionId the solution id to set its subclasses to
	 */
	private void setSolutionIdContainedClasses(Class<?> classRef, long solutionId) {
		// also set solution id to contained gaiaroots
		String className = classRef.getName();
		// Only names containing .dm. are expanded. For example, a.dm.Foo is looked up as
		// a.dmimpl.FooImpl, which must have an accessible no-argument constructor.
		if (className.contains(".dm.")) {
			try {
				// call up the class implementing the given interface to find out which classes
				// are contained in it and that need the solutionId set too.
				// We only know that the name of the implementor must conform to convention
				// that .dm. is replaced by .dmimpl. and "Impl" is appended.
				String classNameImpl = className.replace(".dm.", ".dmimpl.") + "Impl";
				Object implementor = Class.forName(classNameImpl).newInstance();
				if (implementor instanceof ContainsGaiaRoot) {
					Class<?>[] containedClasses = ((ContainsGaiaRoot) implementor).getClassReferences();
					for (final Class<?> element : containedClasses) {
						// This calls back into setSolutionId, so classes contained by contained
						// classes get the ID at every depth.
						setSolutionId(element, solutionId);
					}
				}
			}
			catch (Exception e) {
				// ignore: if there is no ContainsGaiaRoot implementor,
				// then it is assumed there are no other classes which contain subclasses
				// for which the solution Id also needs to be set
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("defaultSolutionId=");
		sb.append(defaultSolutionId);
		sb.append("\n");
		// HashMap iteration, so the classes are listed in no fixed order.
		for (Map.Entry<Class<?>, Long> entry : solutionIds.entrySet()) {
			sb.append(entry.getKey().getCanonicalName());
			sb.append("=");
			sb.append(entry.getValue());
			sb.append("\n");
		}
		return sb.toString();
	}

}
