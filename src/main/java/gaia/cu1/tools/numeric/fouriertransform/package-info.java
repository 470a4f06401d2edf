/**
 * Deprecating the package marks every type in it for compiler warnings.
 */
@Deprecated
package gaia.cu1.tools.numeric.fouriertransform;
