package gaia.cu1.tools.time.trafos.test;

import gaia.cu1.tools.time.trafos.LinearModelTransformations;
import gaia.cu1.tools.util.DefaultGaiaFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IMPORTANT: Never use in production!
 * 
 */
public class LinearTimeTransformationsFixture {

    private static final Logger logger = LoggerFactory
            .getLogger(LinearTimeTransformationsFixture.class);

    /**
     * selects specific linear time transformer ...
     */
    private static final String timetransformKey = "gaia.cu1.tools.time.trafos.BasicTimeTransformer";
    private static final String timetransformLinear = LinearModelTransformations.class
            .getName();

    private static final String timetransformOffsetKey = timetransformLinear
            + ".reftcb";
    /**
     * reftcb is set to -6912000000000000 ns, which sets the linear model to
     * -80 days ...
     */
    private static final String timetransformLinearOffset = "-6912000000000000";

    /**
     * Call to enable linear time transformer with artifical offset of 80 days.
     * NEVER use in the production environment, because the time transformation will be 
     * based on a linear function.
     */
    public static void enable() {
        // The selector property and its offset are both set before the factory is replaced, so the
        // new factory is created once the linear settings already exist.
        PropertyLoader.setProperty(timetransformKey, timetransformLinear);
        PropertyLoader.setProperty(timetransformOffsetKey,
                timetransformLinearOffset);
        // Replaces the process-wide factory, so every later time transformation in the same JVM
        // uses the linear model.
        GaiaFactory.setFactory(new DefaultGaiaFactory());
        logger.info("Using EXACT TIME TRANSFORMATION: "
                        + timetransformLinear);
    }
}
