package gaia.cu1.tools.satellite.calibration.bam;

import gaia.cu1.mdb.cdb.optics.dm.BamVariable;
import gaia.cu1.mdb.cdb.optics.dm.BamVariableNames;
import gaia.cu1.mdb.cdb.optics.dmimpl.BamVariableImpl;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The variables of the BAM model (beam waists, peaks and centres, white fringe position and angle, fringe period
 * and sky), each with a value and a flag telling whether it is fitted. The variables array exchanged with a fitting
 * algorithm holds the values of the fitted variables only, in the order of the variable map. Positions are in
 * samples, the white fringe angle in degrees, the waists in metres.
 */
public class BamSimulation implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Variables in fitting order: the peaks come first. */
    private final Map<BamVariableNames, BamVariable> variableMap = new LinkedHashMap<BamVariableNames, BamVariable>();

    /**
     * Default simulation: two beams of equal waist and peak centred on the default window, with the white fringe
     * through the centre. All variables are fitted except WAIST_2 (both beams share one waist by default).
     */
    public BamSimulation() {
        put(BamVariableNames.ELECTRONS_PEAK_1, 5000, true);
        put(BamVariableNames.ELECTRONS_PEAK_2, 5000, true);
        put(BamVariableNames.WAIST_1, 250e-6, true);
        put(BamVariableNames.WAIST_2, 250e-6, false);
        put(BamVariableNames.X_CENTER_SAMPLE_1, 24.5, true);
        put(BamVariableNames.X_CENTER_SAMPLE_2, 24.5, true);
        put(BamVariableNames.Y_CENTER_SAMPLE_1, 9.5, true);
        put(BamVariableNames.Y_CENTER_SAMPLE_2, 9.5, true);
        put(BamVariableNames.X_WHITE_FRINGE_SAMPLE, 24.5, true);
        put(BamVariableNames.ANGLE_WHITE_FRINGE, 1.0, true);
        put(BamVariableNames.FRINGE_PERIOD, 17.0, true);
        put(BamVariableNames.SKY, 0.0, true);
    }

    /**
     * Deep copy: the copy has its own variables.
     * @param other simulation to copy
     */
    public BamSimulation(BamSimulation other) {
        for (Map.Entry<BamVariableNames, BamVariable> e : other.variableMap.entrySet()) {
            put(e.getKey(), e.getValue().getValue(), e.getValue().getFit());
        }
    }

    private void put(BamVariableNames name, double value, boolean fit) {
        BamVariable variable = new BamVariableImpl();
        variable.setValue(value);
        variable.setFit(fit);
        variableMap.put(name, variable);
    }

    /** @return the variables, in fitting order */
    public Map<BamVariableNames, BamVariable> getVariableMap() {
        return variableMap;
    }

    /** @return number of fitted variables */
    public int getNFitVariables() {
        int n = 0;
        for (BamVariable variable : variableMap.values()) {
            if (variable.getFit()) {
                n++;
            }
        }
        return n;
    }

    /** @return values of the fitted variables, in map order */
    public double[] getVariablesArray() {
        double[] values = new double[getNFitVariables()];
        int i = 0;
        for (BamVariable variable : variableMap.values()) {
            if (variable.getFit()) {
                values[i++] = variable.getValue();
            }
        }
        return values;
    }

    /**
     * Set the values of the fitted variables, in map order.
     * @param values one value per fitted variable (further values are ignored)
     * @throws IllegalArgumentException if there are fewer values than fitted variables
     */
    public void setVariablesArray(double[] values) {
        if (values.length < getNFitVariables()) {
            throw new IllegalArgumentException("Expected " + getNFitVariables() + " variables, got " + values.length);
        }
        int i = 0;
        for (BamVariable variable : variableMap.values()) {
            if (variable.getFit()) {
                variable.setValue(values[i++]);
            }
        }
    }

    private double get(BamVariableNames name) {
        return variableMap.get(name).getValue();
    }

    private void set(BamVariableNames name, double value) {
        variableMap.get(name).setValue(value);
    }

    public double getWaist1() { return get(BamVariableNames.WAIST_1); }
    public void setWaist1(double v) { set(BamVariableNames.WAIST_1, v); }
    public double getWaist2() { return get(BamVariableNames.WAIST_2); }
    public void setWaist2(double v) { set(BamVariableNames.WAIST_2, v); }
    public double getElectronsPeak1() { return get(BamVariableNames.ELECTRONS_PEAK_1); }
    public double getElectronsPeak2() { return get(BamVariableNames.ELECTRONS_PEAK_2); }
    public double getxCenterSample1() { return get(BamVariableNames.X_CENTER_SAMPLE_1); }
    public double getxCenterSample2() { return get(BamVariableNames.X_CENTER_SAMPLE_2); }
    public double getyCenterSample1() { return get(BamVariableNames.Y_CENTER_SAMPLE_1); }
    public double getyCenterSample2() { return get(BamVariableNames.Y_CENTER_SAMPLE_2); }
    public double getxWhiteFringeSample() { return get(BamVariableNames.X_WHITE_FRINGE_SAMPLE); }
    public void setxWhiteFringeSample(double v) { set(BamVariableNames.X_WHITE_FRINGE_SAMPLE, v); }
    public double getAngleWhiteFringe() { return get(BamVariableNames.ANGLE_WHITE_FRINGE); }
    public double getFringePeriod() { return get(BamVariableNames.FRINGE_PERIOD); }
    public double getSky() { return get(BamVariableNames.SKY); }
}
