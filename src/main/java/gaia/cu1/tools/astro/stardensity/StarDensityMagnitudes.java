package gaia.cu1.tools.astro.stardensity;

import java.util.Arrays;

/**
 * The magnitude bins of the star-density model, given by their upper bounds (equal widths).
 */
public class StarDensityMagnitudes {

    private final float[] upperBounds;

    public StarDensityMagnitudes(float[] upperBounds) {
        this.upperBounds = upperBounds.clone();
    }

    /** @return the width of a bin */
    public double getBinSize() {
        return upperBounds[1] - upperBounds[0];
    }

    /** @return the lower bound of the first bin */
    public double getMinimum() {
        return upperBounds[0] - getBinSize();
    }

    /** @return the upper bound of the last bin */
    public double getMaximum() {
        return upperBounds[upperBounds.length - 1];
    }

    public float[] getUpperBounds() {
        return upperBounds.clone();
    }

    /** @return the upper bounds not beyond mag */
    public float[] getUpperBoundsUpTo(float mag) {
        int n = 0;
        while (n < upperBounds.length && upperBounds[n] <= mag) {
            n++;
        }
        return Arrays.copyOf(upperBounds, n);
    }

    /** @return the index of the bin whose upper bound is nearest to mag (clamped to the table) */
    int getIndex(double mag) {
        long i = Math.round((mag - upperBounds[0]) / getBinSize());
        return (int) Math.max(0, Math.min(upperBounds.length - 1, i));
    }
}
