package gaia.cu1.tools.numeric.leastsquares;

/**
 * Contract for incremental least-squares solvers. init sizes the problem, observations are added
 * with inputObs, and solve() comes before the solution, errors or residuals are read.
 */
public interface LeastSquares {

    /**
     * Initialize the solution to accommodate up to <code>nObsMax</code>
     * observations and <code>nPar</code> parameters.
     *
     * @param nObsMax - max # of equations to be added subsequently.
     * @param nPar - # of parameters (variables) to determine.
     */
    //Initialize Least Squares
    void init(int nObsMax, int nPar);

    /**
     * Include a single observation represented with the elements of the normal
     * equations in bands of cells
     *
     * @param ai          - A coefficients.
     * @param f           - value of the right-hand-side.
     * @param weight      - weight of the equation.
     * @return the number of equations included in the solution.  
     */
    int inputObs(double[] ai, double f, double weight);
    
    /**
     * Add a correlated observation, with errors.
     *
     * @param ai          - design matrix coefficients.
     * @param fi          - the right-hand-side of the equation (i.e. the known column).
     * @return             the number of equations included in the solution.  
     */
    int inputObs(double[] ai, double fi);
    
    /**
     * Solve the normal equations. 
     */
    //Solve the normal equations
    void solve();
    
    /**
     * Return the <i>weighted</i> least squares solution.
     *
     * @param par         - vector containing the param. value upon entry it might
     * contain an apriory model. The length must correspond to the number of unknown
     * parameters that were set at construction time or since the last init(int
     * nObsMax, int nPar).
     * @param parError    - vector containing the formal errors (one sigma) of the
     * parameters.
     * @return chi-2       The <i>weighted</i> chi-square.
     */
    //Return Solution
    double getSolution(double[] par, double[] parError);
    
    /**
     * Return the <i>unweighted</i> standard deviation.
     *
     * @return sigma
     */
    //get Standard Deviation
    double getStd();
    
    /**
     * Return the <i>weighted</i> chi-square.
     *
     * @return Chi2.
     */
    //get Chi-squared
    double getChi2();

    /**
     * Return simultaneously the residuals and their variances for
     * <code> yi - SUMj aij*xj = resid</code> obtained after Givens transformations.
     * The user should provide arrays of the size of a normal row, and the resid and
     * resid2 will be filled.
     *
     * @param resid            residual values.
     * @param resid2           cannonical residual.
     */
    //Get residuals
    void getResidual(double[] resid, double[] resid2);

    /**
     * Return simultaneously the residuals and their variances for
     * <code> yi - SUMj aij*xj = resid</code> obtained after Givens transformations.
     * The user should provide arrays of the size of a normal row, and the resid and
     * resid2 will be filled.
     *
     * @param resid            residual values.
     */
    //Get residuals
    void getResidual(double[] resid);

    /**
     * Return the kernel matrix needed to deal with the correlated
     * observations by getResidualVector and applySolution(par)
     *
     * @return kernel
     */
    double[][] getSqrtCov();

    /**
     * Apply the solution vector and its errors to the least squares
     * structure.
     *
     * @param par - newly computed solution.
     * @param parErr - variance vector
     */
    void applySolution(double[] par, double[] parErr);

    /**
     * Reads the existing optimal model parameters.
     * @param par       - vector containing the param. value upon entry it
     * should contain an apriory model.
     * @return chi2
     */
    double applySolution(double[] par);

}
