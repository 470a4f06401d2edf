package gaia.cu1.tools.dm;

/**
 * Marks a data-model object that stands for a range of data.
 */
public interface GaiaRootRange {
}
