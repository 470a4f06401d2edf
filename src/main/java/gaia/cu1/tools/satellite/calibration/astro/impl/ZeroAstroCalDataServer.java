/*
 * Serves a calibration with no effects. A single ZeroAstroCalibration is created at construction
 * and handed out for every direction, while the data-model getters return a new empty
 * AstroCalibrationImpl on each call.
 */
package gaia.cu1.tools.satellite.calibration.astro.impl;

import gaia.cu1.mdb.cu3.agis.dmimpl.AstroCalibrationImpl;
import gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer;
import gaia.cu1.tools.satellite.calibration.astro.AstroCalibration;
import gaia.cu1.tools.satellite.definitions.FprsDirection;

/**
 * This class returns a calibration object without any effects,
 * i.e, no AC applied.
 */
public class ZeroAstroCalDataServer implements AstroCalDataServer {

    private final ZeroAstroCalibration zeroCal;

    public ZeroAstroCalDataServer() {
        zeroCal = new ZeroAstroCalibration();
    }

    @Override
    public AstroCalibration getAstroCalibration(FprsDirection dir) {
        // The same instance is retargeted on each call, so a reference returned earlier also
        // reports the latest direction.
        zeroCal.setFprsDirection(dir);
        return zeroCal;
    }

    @Override
    public gaia.cu1.mdb.cu1.dm.AstroCalibration getAstroCalObject() {
        return new AstroCalibrationImpl();
    }

    @Override
    public gaia.cu1.mdb.cu1.dm.AstroCalibration getUpdateAstroCalObject() {
        return new AstroCalibrationImpl();
    }

}
