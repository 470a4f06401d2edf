package gaia.cu1.tools.util;

import java.util.Map;

/**
 * MBean interface exposing the current measurements by name
 *
 */
public interface MeasurementFactoryMBean  {
	/**
	 * @return Map of current measurements by name
	 */
	public Map<String,Measurement> getMeasurements();

}
