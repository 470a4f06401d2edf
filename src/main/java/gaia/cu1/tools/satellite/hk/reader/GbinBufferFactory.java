/*
 * Process-wide factory that creates configured GbinBuffer instances by reflection. The class it
 * creates can be changed at runtime, and it starts as GbinBufferSharedTime. Each buffer is built
 * through its public no-argument constructor, and configure is then called on it before it is
 * returned.
 */
package gaia.cu1.tools.satellite.hk.reader;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.hk.utils.TimeQuery;
import gaia.cu1.tools.satellite.hk.utils.TimeRange;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GbinBufferFactory {

    private static final Logger logger = LoggerFactory.getLogger(GbinBufferFactory.class);
    private static Class<? extends GbinBuffer> DEFAULT_BUFFER_IMPLEMENTATION = GbinBufferSharedTime.class;

    private static GbinBufferFactory singleton = new GbinBufferFactory();
    private Class<? extends GbinBuffer> gbinBufferImplClass;

    private GbinBufferFactory() {
        gbinBufferImplClass = DEFAULT_BUFFER_IMPLEMENTATION;
    }

    public static GbinBufferFactory getInstance() {
        return singleton;
    }

    /**
     * Passing null restores the default implementation. The chosen class must have a public
     * no-argument constructor, or newGbinBuffer fails later.
     */
    public void setGbinBufferImplementation(Class<? extends GbinBuffer> clazz) {
        if (clazz != null) {
            gbinBufferImplClass = clazz;
            logger.info("New GbinBuffer implementation: " + gbinBufferImplClass.getName());
        } else {
            gbinBufferImplClass = DEFAULT_BUFFER_IMPLEMENTATION;
            logger.info("Setting default GbinBuffer implementation: " + gbinBufferImplClass.getName());
        }
    }

    /**
     * Every reflection failure, including an exception thrown inside the constructor, is rethrown
     * as GaiaException, so callers only handle that one type.
     */
    public GbinBuffer newGbinBuffer(long spid, String[] names, TimeQuery qType, TimeRange timeRange) throws GaiaException {
        try {
            logger.info("GbinBuffer implementation: " + gbinBufferImplClass.getName());
            Constructor<? extends GbinBuffer> constructor = gbinBufferImplClass.getConstructor();
            GbinBuffer buffer = constructor.newInstance();
            buffer.configure(spid, names, qType, timeRange);
            return buffer;
        } catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            throw new GaiaException("Can't instantiate the GbinBuffer implementation", ex);
        }
    }

}
