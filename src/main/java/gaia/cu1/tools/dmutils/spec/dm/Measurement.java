/*
 * Holds an immutable pair of a value and its error, set once by the constructor and only read
 * afterwards.
 */
package gaia.cu1.tools.dmutils.spec.dm;

/**
 * A value with its error.
 */
public class Measurement {

    private final double value;

    private final double error;

    public Measurement(double value, double error) {
        this.value = value;
        this.error = error;
    }

    public double getValue() {
        return value;
    }

    public double getError() {
        return error;
    }
}
