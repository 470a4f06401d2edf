package gaia.cu1.tools.time;

import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;

/**
 * Common part of the durations held as a double in their own unit.
 */
public abstract class ConcreteDuration implements Duration {

    private static final long serialVersionUID = 1L;

    /** The length in the unit of the subclass. */
    protected double value;

    /** Time scale in which the duration was measured. */
    private TimeScale scale = TimeScale.UNKNOWN;

    @Override
    public Duration mult(double factor) {
        value *= factor;
        return this;
    }

    @Override
    public Duration negate() {
        value = -value;
        return this;
    }

    @Override
    public TimeScale getScale() {
        return scale;
    }

    @Override
    public void setScale(TimeScale scale) {
        this.scale = scale;
    }

    @Override
    public boolean isLongerThan(Duration d) {
        return asNanoSecs() > d.asNanoSecs();
    }

    @Override
    public abstract ConcreteDuration clone();

    @Override
    public String toString() {
        return value + " " + getClass().getSimpleName();
    }
}
