package gaia.cu1.tools.numeric.function;

/**
 * Interface describing a generic function.
 * 
 * 
 */
public interface Function {
    // TODO implement an hyper-tree of functions

}
