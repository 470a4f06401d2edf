package gaia.cu1.tools.numeric.optimization;

import java.util.Arrays;

import org.apache.commons.math3.analysis.MultivariateMatrixFunction;
import org.apache.commons.math3.analysis.MultivariateVectorFunction;
import org.apache.commons.math3.fitting.leastsquares.LeastSquaresFactory;
import org.apache.commons.math3.fitting.leastsquares.LeastSquaresOptimizer;
import org.apache.commons.math3.fitting.leastsquares.LeastSquaresProblem;
import org.apache.commons.math3.fitting.leastsquares.LevenbergMarquardtOptimizer;
import org.apache.commons.math3.fitting.leastsquares.MultivariateJacobianFunction;
import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.QRDecomposition;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularMatrixException;
import org.apache.commons.math3.util.Precision;

/**
 * This class provides several functions to perform chi-square minimization with the Levenberg-
 * Marquardt algorithm 
 * A class implementation is used as, each time you want to fit the same function to different sets of data
 * you do not need to initiallize the arrays again
 * 
 * <br><i><b>METHODS</b></i><br>
 * The <code>double minimize</code> method provides a chi-square minimivation in order to find the parameters that
 * minimize the chi-square.<br>
 * The <code>covar</code> method computes the covariance between the parameters<br>
 * 
 * <br><i><b>NOTES</b></i><br>
 * In order to use this class, you must have a library that implements a Levenberg-Marquardt algorithm. For example,
 * Apache Commons Math<br>
 * 
 */

public class LevenbergMarquardt {
	
	///Parameters of the Apache LevenbergMarquardt optimizer
	/** Default value for the initial step bound factor. */
    private static final double DEFAULT_INITIAL_STEP_BOUND_FACTOR = 100.0;
	/** Default value for the cost relative tolerance. */
    private static final double DEFAULT_COST_RELATIVE_TOLERANCE = 1.0e-5;
    /** Default value for the parameters relative tolerance. */
    private static final double DEFAULT_PAR_RELATIVE_TOLERANCE = 1.0e-10;
    /** Default value for the orthogonality tolerance. */
    private static final double DEFAULT_ORTHO_TOLERANCE = 1.0e-10;
    /** Default value for the threshold. */
    private static final double DEFAULT_THRESHOLD = Precision.SAFE_MIN;
    
	 /** x-Values of the data. */
    private double[] x;
    /** y-Values of the data. */
    private double[] y;
    /** One-sigma weights. */
    private double[] weights;
    /** Model function. */
    private LevenbergMarquardtModel func;
    

	/**
	 * Constructor of the <code>LevenbergMarquardt</code> class
	 * 
	 * @param x Array of independent values
	 * @param y Array of dependent values
	 * @param func Function that models the data (equal to mrqmin)
	 */
	public LevenbergMarquardt(double[] x, double[] y, LevenbergMarquardtModel func){
		// The arrays are copied, so later changes to the caller's arrays do not affect fits made
		// with this instance.
		this.x = Arrays.copyOf(x, x.length);
		this.y = Arrays.copyOf(y, y.length);
		this.func = func;
		
		// Unit weights turn the fit into an unweighted least-squares fit. The weights array has
		// y's length.
		weights = new double[y.length];
		Arrays.fill(weights, 1);
	}
	
	/**
	 * Constructor of the <code>LevenbergMarquardt</code> class
	 * 
	 * @param x Array of independent values
	 * @param y Array of dependent values
	 * @param weights Array of one-sigma weights 
	 * @param func Function that models the data (equal to mrqmin)
	 */
	public LevenbergMarquardt(double[] x, double[] y, double[] weights, LevenbergMarquardtModel func){
		
		this.x = Arrays.copyOf(x, x.length);
		this.y = Arrays.copyOf(y, y.length);
		this.func = func;
		this.weights = Arrays.copyOf(weights, weights.length);
	}
	/**
	 * Imitant of the <code>mrqmin</code> function of the "Numerical recipes"<br>
	 * Reproduces the use of that function. Its main function is to check if the results are similar
	 * 
	 * @param a The parameters to be fitted
	 * @param ia Array of indexes of the parameters to be fitted. All or nothing (0,1,2,3,...)
	 * @param ilambda Non-negative value, same as <code>alambda</code> in mrqmin. If <b>equal to 0</b>, the function computes the covariance matrix and output the chi-square
	 * @param exitCovar The covariance array. Equivalent to <code>covar</code> <i>(alpha + lambda*diag(alpha))*</i>
	 * @param exitAlpha <code>alpha</code> in mrqmin. <i>Hessian=jacobian^t*jacobian</i>
	 * @return <code>ochisq</code> in mrqmin (minimum value of chisq). If lambda==0 then return chi-square of the model
	 */
	 public double mrqmin(double[] a, int[] ia, double ilambda, RealMatrix exitCovar, RealMatrix exitAlpha) {
		 
		//This function was done to have the same use as the mrmiqn when ilambda==lambda==0
		 	
		//Evaluate Chi-square. Fix alambda
	 	
		 double retValue = Double.MAX_VALUE;
		 
	 	// Any nonzero ilambda runs the full optimizer. The value is only compared to zero and is
	 	// otherwise not used.
	 	if (ilambda != 0){
	 		
	 		//Create an instance of the cost function
	 		CMProblem problem = new CMProblem(this.x, this.func);
	 		
	 		//Create the Levenberg-Marquardt Optimizer
			LeastSquaresOptimizer lmo = new LevenbergMarquardtOptimizer(DEFAULT_INITIAL_STEP_BOUND_FACTOR,
		                DEFAULT_COST_RELATIVE_TOLERANCE,
		                DEFAULT_PAR_RELATIVE_TOLERANCE,
		                DEFAULT_ORTHO_TOLERANCE,
		                DEFAULT_THRESHOLD);
			try {
				//Calculate de minimum value and compute the chi-square
				LeastSquaresOptimizer.Optimum optimum = lmo.optimize(problem.create(a, y, weights));
				 
				//Copy best parameters in array a
				System.arraycopy(optimum.getPoint().toArray(), 0, a, 0, a.length);
				
				retValue = getChiSquare(optimum);
				
				// This runs after a and retValue are set, so a singular covariance still leaves
				// the fitted parameters and chi-square in place and only zeroes the matrices.
				// 1e-14 is the singularity threshold passed to the library.
				double[][] cov = optimum.getCovariances(1.0e-14).getData();
	
				// exitCovar and exitAlpha must be at least a.length square. setSubMatrix writes
				// from (0,0) and throws if they are smaller.
				exitCovar.setSubMatrix(cov, 0, 0);
				RealMatrix weightedJac = optimum.getJacobian();
				exitAlpha.setSubMatrix(weightedJac.transpose().multiply(weightedJac).getData(), 0, 0);
			}
			catch(SingularMatrixException e){
				double[][] cov = new double[a.length][a.length];
				exitCovar.setSubMatrix(cov, 0, 0);
				exitAlpha.setSubMatrix(cov, 0, 0);
			}
			return retValue;
	 	}
		
		// Evaluate Chi-square
		double of = 0;
		
		// With ilambda equal to zero there is no optimization. The model is only evaluated at the
		// given a.
		double[][] jac = new double[x.length][a.length];
		double[] grad = new double[a.length];
		// w is a dense x.length by x.length matrix that holds only a diagonal, so its memory grows
		// with the square of the number of points.
		double[][] w = new double[x.length][x.length];
		
		//Calculate Jacobian, weights and objective function
		for (int i=0; i<x.length; i++){
			
			// grad is reused for every point, so the model must write all a.length entries on each
			// call or stale values end up in the next Jacobian row.
			double v = func.modelFuncGrad(x[i], a, grad);				
			
			// is best to calculate single weights instead
			// of building the entire matrix (easier multiplications later)
			w[i][i] = weights[i];
	
			// accumulate fitting function
			of += weights[i]*(y[i] - v)*(y[i] - v);
			
			for (int j=0; j<a.length; j++) {
				jac[i][j] = grad[j];
			}			
		}
	
		Array2DRowRealMatrix matJ = new Array2DRowRealMatrix(jac);
		Array2DRowRealMatrix matW = new Array2DRowRealMatrix(w);
		// alpha = J^T W J. It is written to exitAlpha before the inversion, so it is returned even
		// when the inversion fails.
		RealMatrix alpha = (matJ.transpose().multiply(matW.multiply(matJ)));
		
		exitAlpha.setSubMatrix(alpha.getData(), 0, 0);
		
		try {
			// A singular alpha gives a zero covariance, but the chi-square is still returned.
			RealMatrix invalpha = (new QRDecomposition(alpha)).getSolver().getInverse();
			double[][] cov = invalpha.getData();
			exitCovar.setSubMatrix(cov, 0, 0);
		}
		//Capture exception
		catch(SingularMatrixException e){
			// 0-elements on diagonal
			//Set the covariance matrix to 0 and return chisquare of the model
			double[][] cov = new double[a.length][a.length];
			exitCovar.setSubMatrix(cov, 0, 0);
		}
		
		// Each weight multiplies its squared residual directly, which matches the square of the
		// optimizer's weighted cost used in getChiSquare.
		return of;
	}
	 
	 /**
	 * This function calculates the minimization of the chi-square
	 * @param a The model parameters
	 * @param ia Array of indexes of the parameters to be fitted. All or nothing (0,1,2,3,...)
	 * @param exitCovar The covariance matrix
	 * @return The minimum chi-square found by the algorithm
	 */
	public double minimize(double[] a, int[] ia, RealMatrix exitCovar){
		
		//Create an instance of the cost function
	 	CMProblem problem = new CMProblem(this.x, this.func);
	 	
	 	// This value is returned whenever the covariance could not be computed.
	 	double retValue = Double.MAX_VALUE;
	 	
	 	//Create the Levenberg-Marquardt Optimizer
		LeastSquaresOptimizer lmo = new LevenbergMarquardtOptimizer(DEFAULT_INITIAL_STEP_BOUND_FACTOR,
	                DEFAULT_COST_RELATIVE_TOLERANCE,
	                DEFAULT_PAR_RELATIVE_TOLERANCE,
	                DEFAULT_ORTHO_TOLERANCE,
	                DEFAULT_THRESHOLD);
		// Only SingularMatrixException is caught. Any other failure from the optimizer propagates
		// to the caller.
		try{
			//Calculate de minimum value and compute the chi-square
			LeastSquaresOptimizer.Optimum optimum = lmo.optimize(problem.create(a, y, weights));
			
			// Here the covariance is taken before a and retValue are set. When it is singular, a
			// keeps its input values and Double.MAX_VALUE is returned.
			double[][] cov = optimum.getCovariances(1.0e-14).getData();
	
			exitCovar.setSubMatrix(cov, 0, 0);
			
			//Copy best parameters in array a
			System.arraycopy(optimum.getPoint().toArray(), 0, a, 0, a.length);
			
			retValue = getChiSquare(optimum);
		}
		catch(SingularMatrixException e){
			double[][] cov = new double[a.length][a.length];
			exitCovar.setSubMatrix(cov, 0, 0);
		}
		
		return retValue;
	}
	
	 /**
	 * Computes the covariance matrix for the given parameters
	 * @param a The parameters of the LM model
	 * @return The covariance matrix 
	 */
	public RealMatrix covar(double[] a){
		 
		// Evaluate Chi-square
		double of = 0;
		
		double[][] jac = new double[x.length][a.length];
		double[] grad = new double[a.length];
		double[][] w = new double[x.length][x.length];
		
		//Calculate Jacobian, weights and objective function
		for (int i=0; i<x.length; i++){
			
			double v = func.modelFuncGrad(x[i], a, grad);				
			
			// is best to calculate single weights instead
			// of building the entire matrix (easier multiplications later)
			w[i][i] = weights[i];
	
			// accumulate fitting function
			of += weights[i]*(y[i] - v)*(y[i] - v);
			
			for (int j=0; j<a.length; j++) {
				jac[i][j] = grad[j];
			}			
		}
	
		Array2DRowRealMatrix matJ = new Array2DRowRealMatrix(jac);
		Array2DRowRealMatrix matW = new Array2DRowRealMatrix(w);
		// This is the same computation as the lambda-zero branch of mrqmin, with no optimization.
		RealMatrix alpha = (matJ.transpose().multiply(matW.multiply(matJ)));
		
		double[][] cov;
		try {
			RealMatrix invalpha = (new QRDecomposition(alpha)).getSolver().getInverse();
			cov = invalpha.getData();
		}
		//Capture exception
		catch(SingularMatrixException e){
			// 0-elements on diagonal
			//Set the covariance matrix to 0
			cov = new double[a.length][a.length];
		}
		
		return new Array2DRowRealMatrix(cov);
	}
	 
	/** Create a chi-square value from the optimum.
	 * <p>
	 * The chi-square value is computed as the square of the cost function.
	 * </p>
	 * @return chi-square value
	 */
	private static double getChiSquare(LeastSquaresOptimizer.Optimum optimum){
	  // The library's cost is the square root of the weighted sum of squared residuals, so
	  // squaring it gives the chi-square.
	  double c = optimum.getCost();
	  return c * c;
	}
	 
	//////////////////////////////////////////////
	//INTERNAL CLASS LevenbergMarquardt.CMProblem//
	//////////////////////////////////////////////
	 private static class CMProblem {
	        /** x-values of the data points. */
	        private final double[] x;
	        /** Model function. */
	        private final LevenbergMarquardtModel func;
	        /** Previous parameters point used to compute jacobian. */
	        private double[] previousParams = null;
	        /** Jacobian of the model function. */
	        private double[][] jac = null;
	        /** Gradient of the model function. */
	        private double[] grad = null;
	        /** Value of the model function. */
	        private final double[] val;

	        //Constructor of CMProblem
	        CMProblem(double[] x, LevenbergMarquardtModel func) {
	            this.x = x;
	            this.func = func;
	            this.val = new double[x.length];
	        }

	        //Creates a LeastSquaresProblem to be optimized
	        LeastSquaresProblem create(double[] parameters, double[] target, double[] weights) {
	        	// The value and Jacobian callbacks share one cached evaluation, so the model runs
	        	// once per parameter point.
	        	MultivariateJacobianFunction model = LeastSquaresFactory.model(getModelFunction(), getModelFunctionJacobian());
	            // With no convergence checker and both limits at Integer.MAX_VALUE, stopping is
	            // left to the optimizer's own tolerances.
	            LeastSquaresProblem lsp = LeastSquaresFactory.create(model,
	            		new ArrayRealVector(target),
	            		new ArrayRealVector(parameters),
	                    null,
	                    Integer.MAX_VALUE,
	                    Integer.MAX_VALUE);
	            
	            // The weights go on the diagonal of the weight matrix, and each one multiplies its
	            // squared residual in the cost.
	            return LeastSquaresFactory.weightDiagonal(lsp, new ArrayRealVector(weights));
	        }

	        //Calculates the value and the jacobian of the model function
	        private void populate(double[] parameters) {
	            
	        	// The work arrays are sized from the first parameter vector, so later calls must
	        	// pass the same length.
	        	if (previousParams == null) {
	                previousParams = new double[parameters.length];
	                grad = new double[parameters.length];
	            }
	            // A new Jacobian array per evaluation, so an earlier evaluation keeps its own.
	            jac = new double[x.length][parameters.length];
	            
	            for (int i=0; i<x.length; i++) {

					val[i] = func.modelFuncGrad(x[i], parameters, grad);
								
					for (int j=0; j<parameters.length; j++) {
						jac[i][j] = grad[j];
					}
	            }
	            
	            // The array is cloned so that later in-place changes to the caller's array cannot
	            // make it compare equal and skip a needed evaluation.
	            previousParams = parameters.clone();
	        }

	        private double[][] jacobian(double[] parameters) {
	            // previousParams starts null, which never equals a parameter array, so the first
	            // call always evaluates.
	            if (!Arrays.equals(parameters, previousParams)) 
	                populate(parameters);
	            // The same val array is returned every time and is overwritten by the next
	            // evaluation at new parameters; jac is a new array for each evaluation.
	            return jac;
	        }

	        private double[] value(double[] parameters) {
	            if (!Arrays.equals(parameters, previousParams)) 
	                populate(parameters);
	            return val;
	        }

	        private MultivariateVectorFunction getModelFunction() {
	            return new MultivariateVectorFunction() {
	                public double[] value(double[] params) {
	                    return CMProblem.this.value(params);
	                }
	            };
	        }

	        private MultivariateMatrixFunction getModelFunctionJacobian() {
	            return new MultivariateMatrixFunction() {
	                /** {@inheritDoc} */
	                @Override
					public double[][] value(double[] params) {
	                    return CMProblem.this.jacobian(params);
	                }
	            };
	        }
	 }
}
