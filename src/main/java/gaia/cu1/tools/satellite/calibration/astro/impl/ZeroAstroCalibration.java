/*
 * A calibration with an empty inherited effects array and a total size of zero.
 */
package gaia.cu1.tools.satellite.calibration.astro.impl;

import gaia.cu1.tools.satellite.calibration.astro.CalibrationEffect;

/**
 * Implementation of an AstroCalibration that does nothing.
 */
public class ZeroAstroCalibration extends BaseAstroCalibration
{
    public ZeroAstroCalibration ()
    {
        calItems = new CalibrationEffect[0];
    }

    public int getTotalSize()
    {
        return 0;
    }

    /**
     * Ignoring axes cannot change a size of zero, so the argument is unused.
     */
    public int getTotalSize(int[] ignoreAxes)
    {
        return getTotalSize();
    }
}
