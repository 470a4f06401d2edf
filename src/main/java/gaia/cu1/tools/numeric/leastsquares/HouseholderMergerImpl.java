/*
 * Combines independently reduced least-squares systems, each a packed upper-triangular matrix with
 * its transformed right-hand side, into one triangular system held in the inherited R and z1. The
 * first solution seeds R and z1 through init. Later ones are folded in column by column with
 * Householder reflections, either one at a time or all in a single pass, while the residual sum,
 * observation count and rejection count accumulate. Parameters and errors come lazily from
 * getSolution after solve() and are cached in par and parError; every change to R or z1 clears
 * that cache.
 */
package gaia.cu1.tools.numeric.leastsquares;

import gaia.cu1.mdb.cu1.basictypes.dm.HouseholderSolution;
import gaia.cu1.tools.infra.exceptions.ConfigurationFailure;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HouseholderMergerImpl extends HouseholderLeastSquares implements
        HouseholderMerger {

    private static final Logger logger = LoggerFactory.getLogger(HouseholderMergerImpl.class);

    /**
     * Cached getSolution output; null forces recomputation on the next getter call.
     */
    protected double[] par = null;
    protected double[] parError = null;

    public HouseholderMergerImpl(int nObsMax, int nPar) {
        super(nObsMax, nPar);
        // Merges add to this sum, so it starts at zero.
        sqResidual = 0;
    }

    public HouseholderMergerImpl(int nObsMax, HouseholderSolution solution) {
        this(nObsMax, solution.getNPar());
        init(solution);
    }

    /**
     * A parameter count other than nPar throws ConfigurationFailure before any state changes.
     */
    protected void init(HouseholderSolution solution) {
        if (nPar != solution.getNPar()) throw new ConfigurationFailure(
                String.format("Wrong number of parameters: expecting %d, but got %d", nPar, solution.getNPar()));
        isTransformed = true;
        nObsHT = solution.getNObs();
        // z1
        double[] rhs = solution.getRhsInfoArray();
        for (int i = 0; i < nPar; i++) {
        	logger.debug(String.format("Setting z1[%d]=%.5f", i, rhs[i]));
            z1[i] += rhs[i];
        }
        // R0
        double[] lhs = solution.getLhsInfoArray();
        int k = 0;
        // lhs packs the upper triangle by columns: column i starts at k = i(i+1)/2 and holds rows
        // 0..i. R[j][i-j] stores row j by its offset from the diagonal, so R[j][0] is the
        // diagonal. For i=2, lhs[3..5] go to R[0][2], R[1][1] and R[2][0].
        for (int i = 0; i < nPar; i++) {
            k += i;
            for (int j = 0; j <= i; j++){
            	logger.debug(String.format("Setting R[%d][%d]=lhs[%d]=%.5f", j, i-j, k+j, lhs[k + j]));
            	R[j][i-j] = lhs[k + j];
            }
        }
        par = null;
        parError = null;
        sqResidual = solution.getSqResidual();
        // Later add calls see this flag and merge instead of calling init again.
        isInitialized = true;
    }

    @Override
    public double[] getParameterErrors() {
        if (!isSolved) throw new ConfigurationFailure(
                "Solution has not been computed yet: call solve() first");
        // Computes parameters and errors together, once. Both stay cached until init or a merge clears them.
        if (parError == null) {
        	logger.debug("Getting the solution and the errors");
            par = new double[nPar];
            parError = new double[nPar];
            getSolution(par, parError);
        }
        return parError;
    }

    @Override
    public double[] getParameters() {
        if (!isSolved) throw new ConfigurationFailure(
                "Solution has not been computed yet: call solve() first");
        // Both getters fill par and parError through one getSolution call, so whichever runs first
        // computes both.
        if (par == null) {
        	logger.debug("Getting the solution and the errors");
            par = new double[nPar];
            parError = new double[nPar];
            getSolution(par, parError);
        }
        return par;
    }
    
    public void addSolutionsOneByOne(HouseholderSolution... solutions) {

        for (HouseholderSolution sol: solutions) {

        	if (!isInitialized) {
    			init(sol);
    		} else {

    	        // A mismatch throws after earlier solutions of this same call have already been
    	        // merged.
    	        if (nPar != sol.getNPar()) throw new ConfigurationFailure(
    	                String.format("Wrong number of parameters: expecting %d, but got %d", nPar, sol.getNPar()));
    	        
    	        // These are copies because the reflections overwrite lhs and rhs.
    	        double[] lhs = sol.getLhsInfoArray().clone();
    	        double[] rhs = sol.getRhsInfoArray().clone();
    	        
    	        double sigma, s, beta, gamma;
    	        int i, j, k, kk, l, nn;
    	        
    	    	// kk = start of the current row

    	        kk = 0;

    	        for (i = 0; i < nPar; i++) {

    	            kk += i; // kk = begin of next row

    	            // The reflection vector for column i is R's diagonal element stacked with rows
    	            // 0..i of the incoming block's column i; the block is triangular, so its lower
    	            // rows are zero and need no work.
    	            sigma = R[i][0];
    	            s = sigma * sigma;

    	            for (j = 0; j <= i; j++)
    	                s += lhs[kk + j] * lhs[kk + j];

    	            if (s > Double.MIN_VALUE) {

    	                s = Math.sqrt(s);
    	                R[i][0] = s;
    	                sigma -= s;
    	                // sigma is now the vector's first component R[i][0]-s and its squared norm
    	                // is -2*s*sigma, so after inversion beta equals -2/|v|^2. beta stays
    	                // negative unless the incoming column is zero and the diagonal positive,
    	                // in which case the column is already reduced and is skipped.
    	                beta = s * sigma;

    	                if (beta < -Double.MIN_VALUE) {

    	                	beta = 1.0 / beta;

    	                    // transform remaining rows

    	                    k = 0;
    	                    // Each later column j gets gamma*v added, where gamma is its dot
    	                    // product with v times beta; R's row i is updated through sigma and
    	                    // R[i][k], and the block through lhs.
    	                    for (j = i + 1; j < nPar; j++) {

    	                        nn = (j + 1) * j / 2; // start of row j

    	                        k++;
    	                        gamma = sigma * R[i][k];

    	                        for (l = 0; l <= i; l++)
    	                            gamma += lhs[kk + l] * lhs[nn + l];

    	                        gamma *= beta;
    	                        for (l = 0; l <= i; l++)
    	                            lhs[nn + l] += lhs[kk + l] * gamma;
    	                        R[i][k] += gamma * sigma;

    	                    }

    	                    gamma = sigma * z1[i];

    	                    for (k = 0; k <= i; k++)
    	                        gamma += lhs[kk + k] * rhs[k];
    	                    gamma *= beta;

    	                    for (k = 0; k <= i; k++)
    	                        rhs[k] += lhs[kk + k] * gamma;

    	                    // Example with nPar=1: R=3, z1=3, lhs=4, rhs=8 gives s=5, sigma=-2,
    	                    // beta=-0.1 and gamma=-2.6, so rhs becomes -2.4 and z1 becomes 8.2;
    	                    // 8.2/5=1.64 is the best fit of 3x=3 and 4x=8.
    	                    z1[i] += gamma * sigma;

    	                }

    	            }

    	        }    			

    			// Whatever stays in rhs lies outside R's reach, so its squares join the residual
    			// sum; in the example above, 2.4^2=5.76 equals the squared residuals at x=1.64.
    			sqResidual += sol.getSqResidual();
                for (i = 0; i < nPar; i++)
                    sqResidual += rhs[i] * rhs[i];

                nObsHT += sol.getNObs();
                
                nRej+=sol.getNRejected();
                par = null;
                parError = null;
                
                isTransformed = true;
    		}
        }
        
    }
    
    
    /**
     * Add a collection of solutions at a time
     */
    @Override
	public void addSolutions(HouseholderSolution... solutions) {
    	
    	// A single reflection per column spans R's diagonal and column i of every pending block,
    	// so R is traversed once rather than once per solution.
    	int nSolutions = solutions.length;
    	int firstSolutionToBeMerged = 0;
    	int nSolutionsToBeMerged = nSolutions;
    	
    	// Seeding from solutions[0] shifts the merge start past it, so this path needs at least
    	// one solution.
    	if (!isInitialized) {
			init(solutions[0]);
			firstSolutionToBeMerged++;
			nSolutionsToBeMerged--;
		} 
    	
        par = null;
        parError = null;
        double[][] lhs = new double[nSolutionsToBeMerged][];
        double[][] rhs = new double[nSolutionsToBeMerged][];
        for (int iSol=firstSolutionToBeMerged; iSol < nSolutions; iSol++){
        	lhs[iSol-firstSolutionToBeMerged]=solutions[iSol].getLhsInfoArray().clone();
        	rhs[iSol-firstSolutionToBeMerged]=solutions[iSol].getRhsInfoArray().clone();
        }
        
        double sigma, s, beta, gamma;
        int i, j, k, kk, l, nn;
        
    	// kk = start of the current row

        kk = 0;

        for (i = 0; i < nPar; i++) {

            kk += i; // kk = begin of next row

            sigma = R[i][0];
            s = sigma * sigma;

    		for (int iSol=firstSolutionToBeMerged; iSol < nSolutions; iSol++) {
	          for (j = 0; j <= i; j++)
	              s += lhs[iSol-firstSolutionToBeMerged][kk + j] * lhs[iSol-firstSolutionToBeMerged][kk + j];
    		}			

            if (s > Double.MIN_VALUE) {

                s = Math.sqrt(s);
                R[i][0] = s;
                sigma -= s;
                beta = s * sigma;

                if (beta < -Double.MIN_VALUE) {

                	beta = 1.0 / beta;

                    // transform remaining rows

                    k = 0;
                    for (j = i + 1; j < nPar; j++) {

                        nn = (j + 1) * j / 2; // start of row j

                        k++;
                        gamma = sigma * R[i][k];

                		for (int iSol=firstSolutionToBeMerged; iSol < nSolutions; iSol++)
                        for (l = 0; l <= i; l++)
                            gamma += lhs[iSol-firstSolutionToBeMerged][kk + l] * lhs[iSol-firstSolutionToBeMerged][nn + l];

                        gamma *= beta;
                		for (int iSol=firstSolutionToBeMerged; iSol < nSolutions; iSol++)
                        for (l = 0; l <= i; l++)
                            lhs[iSol-firstSolutionToBeMerged][nn + l] += lhs[iSol-firstSolutionToBeMerged][kk + l] * gamma;
                        R[i][k] += gamma * sigma;

                    }

                    gamma = sigma * z1[i];

            		for (int iSol=firstSolutionToBeMerged; iSol < nSolutions; iSol++)
	                    for (k = 0; k <= i; k++)
	                        gamma += lhs[iSol-firstSolutionToBeMerged][kk + k] * rhs[iSol-firstSolutionToBeMerged][k];
                    gamma *= beta;

            		for (int iSol=firstSolutionToBeMerged; iSol < nSolutions; iSol++)
	                    for (k = 0; k <= i; k++)
	                        rhs[iSol-firstSolutionToBeMerged][k] += lhs[iSol-firstSolutionToBeMerged][kk + k] * gamma;

                    z1[i] += gamma * sigma;

                }

            }

        }    			

        for (int iSol=firstSolutionToBeMerged; iSol < nSolutions; iSol++){
			sqResidual += solutions[iSol].getSqResidual();
            for (i = 0; i < nPar; i++)
                sqResidual += rhs[iSol-firstSolutionToBeMerged][i] * rhs[iSol-firstSolutionToBeMerged][i];
            nObsHT += solutions[iSol].getNObs();
            nRej+=solutions[iSol].getNRejected();
        }
        
        isTransformed = true;
        
    }

    /**
     * Add a reference solution
     */
    @Override
	public void addReferenceSolution(double[] params) {
		
		// Fold the reference parameters into the right hand side
		// z1 = z1 + R*params
		
        par = null;
        parError = null;
        // R[j][iPar] is row j, column j+iPar, so z1 gains (R*params)[j]; solving R x = z1 +
        // R*params therefore shifts the solved parameters by params.
        for (int j = 0; j < nPar; j++) {
            for(int iPar=0; iPar<nPar-j; iPar++)
            	z1[j] += params[j+iPar]*R[j][iPar];
        }
		
	}
}
