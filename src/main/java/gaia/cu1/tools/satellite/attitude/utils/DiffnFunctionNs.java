package gaia.cu1.tools.satellite.attitude.utils;

/**
 * Helper interface to define a function which can be evaluated multiple times: <br>
 * in essence it wraps up f(t) into a separate class. <br>
 * Note that the input for f(t) is a scalar time.
 */
public interface DiffnFunctionNs {
    /** 
     * Evaluates the function as vector field: f(u) with return type double[].
     *  
     * @param u the input value
     * @param ui auxiliary input values
     * @return the evaluated function
     */
    public double[] derivn(long u, double[] ui);
}
