/*
 * Holds values in an EnumMap keyed by GremBaseGlobalParameter; getParameter yields 0.0 for any
 * parameter never set.
 */
package gaia.cu1.tools.astro.globalparam;

import gaia.cu1.tools.astro.refsystem.grem.GremBaseGlobalParameter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Values of the global (relativity) parameters; a parameter not set is zero.
 */
public class GlobalParamGroup {

    private final Map<GremBaseGlobalParameter, Double> values = new EnumMap<GremBaseGlobalParameter, Double>(
            GremBaseGlobalParameter.class);

    public double getParameter(GremBaseGlobalParameter param) {
        Double v = values.get(param);
        // The zero default means DeflectingBody reads gamma - 1 as 0 unless someone has set it.
        return v == null ? 0.0 : v;
    }

    public void setParameter(GremBaseGlobalParameter param, double value) {
        values.put(param, value);
    }
}
