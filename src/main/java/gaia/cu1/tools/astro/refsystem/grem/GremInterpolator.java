package gaia.cu1.tools.astro.refsystem.grem;

/**
 * Base of the relativity models: holds the interpolation of the observer state in time. The
 * full model evaluates the ephemerides directly and adds nothing here.
 */
public abstract class GremInterpolator {
}
