package gaia.cu1.tools.numeric.optimization;

/** 
 * Generic utility interface for a Levenberg-Marquard modeling the data. 
 * 
 */
public interface LevenbergMarquardtModel {

	
	/**
	 * This function calculates the value of the model derivated by all parameters given the coordinate to calculate
	 * @param x The independent value to calculate the model function
	 * @param a The n parameters of the model
	 * @param grad The gradient of the function. Array of size n (number of parameters)
	 * @return The value of the function at x given the parameters 'a  
	 */
	public double modelFuncGrad(double x, double[] a, double[] grad);
	
}
