/*
 * Declares a named, identified measurement that can absorb other measurements into itself and
 * return a clone of itself.
 */
package gaia.cu1.tools.util.measurement;

import gaia.cu1.tools.util.Measurement;

public interface GlobalMeasurement extends Measurement, Cloneable {

    public void setId(String id);

    public String getId();

    public void setName(String name);

    public String getName();

    public void addMeasurement(Measurement measurement);

    public GlobalMeasurement clone();
}
