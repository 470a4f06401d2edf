package gaia.cu1.tools.dm;

/**
 * Marks a data-model object valid over a time interval.
 */
public interface GaiaRootTimeable {
}
