package gaia.cu1.tools.util;

import gaia.cu1.tools.exception.GaiaException;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class to provide access to measurements in code / macros including standard MBean access
 *
 */
public class MeasurementFactory implements MeasurementFactoryMBean {
	/**
	 * Named values
	 */
	private static Map<String,Measurement> mlist = new HashMap<String,Measurement>();
	/**
	 * Return the named measurement of the given type (creating an instance if needed and returning an instance to public)
	 * @param c the class this should be e.g. BinnedDistribution.class
	 * @param name the name of this measurement
	 * @return Measurement (that will have been reset)
	 * @throws GaiaException
	 */
	public static Measurement get(Class<?> c,String name) throws GaiaException {
		// Looked up by name only. An existing entry is reset and returned even if c names another
		// class.
		Measurement t = mlist.get(name);
		if(null == t) {
			try {
				// c needs an accessible no-argument constructor. Any failure, including a class
				// that is not a Measurement, is rethrown as GaiaException.
				t= (Measurement) c.newInstance();
			}catch(Exception e) {
				throw new GaiaException("Failed to make "+name+" :"+e);
			}
			mlist.put(name, t);
		}else {
			t.reset();
		}
		return t;
	}
	/* (non-Javadoc)
	 * @see gaia.cu1.tools.util.MeasurementFactoryMBean#getMeasurements()
	 */
	@Override
	public Map<String, Measurement> getMeasurements() {
		// The shared static map itself, so MBean readers see entries as they are added.
		return mlist;
	}
	public String getName() {
		return "Measurements";
	}

}
