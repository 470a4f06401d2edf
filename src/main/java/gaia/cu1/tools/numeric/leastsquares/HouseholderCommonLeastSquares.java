package gaia.cu1.tools.numeric.leastsquares;

import gaia.cu1.mdb.cu1.basictypes.dm.HouseholderCommonSolution;
import gaia.cu1.mdb.cu1.basictypes.dmimpl.HouseholderCommonSolutionImpl;

/**
 * Least squares for several elements that each have their own parameters and also share the
 * parameters of one common element, the last one. Each element is reduced with Householder
 * transformations into a packed upper triangle (aac), a coupling block to the common parameters
 * (arc) and a right-hand side (bbc). The common triangle gathers the contributions of every
 * element.
 */
public class HouseholderCommonLeastSquares implements CommonLeastSquares {

    // maximum number of observations
    protected int nObsMax;

    // number of observations successfully processed until a given moment
    protected int nObsHT;

    // number of observations each time when house holders are applied
    protected int nObs;

    // number of observations specific to each element
    protected int[] nObsMulti;

    // total number of parameters
    protected int nPar;

    // the matrix of coefficients of the (weighted) observation equations
    protected double[][] A;

    // the vector of the (weighed) observations
    protected double[] z;
    /**
     * Per-element copies of the weighted observations, indexed [element][observation]; wMulti
     * holds the matching weights.
     */
    protected double[][] zMulti;

    // vector of weights;
    protected double[] w;
    protected double[][] wMulti;

    // second member of the eation system R*X=z1 where R is an upper triangular matrix NParxNPar
    protected double[][] R;
    protected double[] z1;

    // the solution of the equation system
    private double[][] x;
    /**
     * Per-element parameter errors, filled by salsCommon.
     */
    protected double[][] e;

    // sum of squared residuals since the beginning of the HT transform
    // (to be divided by nObsHT - sum(nPar)
    protected double sqResidual;

    // standard deviation of observations
    protected double std;

    protected boolean isInitialized = false;
    protected boolean isTransformed = false;

    private boolean isSolved;

    // comunm element index
    private int idxCommonElement;

    // number of parameters in diagonal elements
    protected int[] nParPerElement;

    // sumParPerElement[iel] = sum (nParPerElement[i],i = 0..iel)
    private int[] sumParPerElement;

    // triangular blocks
    protected double[][][] aac;
    /**
     * Inverse of each aac block, in the same packed triangular layout, written by srihCommon.
     */
    protected double[][][] sqrtCov;
    protected double[][] bbc;
    /**
     * Copy of bbc taken before back substitution overwrites bbc; exportSolution returns this copy.
     */
    private double[][] bbcSave;

    // current remaining element of iterated elimination
    private int idxCurrEl;

    // flags if triangular block aac is allocated for idxCurrEl
    private boolean isAllocated;

    // blocks placed on the rows of diagonal blocks
    protected double[][][] arc;
    /**
     * Inverse counterpart of arc, written by srihCommon.
     */
    private double[][][] arci;

    private double[][] storedObs;
    private double[][][] storedCoefs;

    public HouseholderCommonLeastSquares() {
        nObs = 0;
        nObsHT = 0;
    }

    /**
     * Constructor
     *
     * @param nElements number of elements, the last one being the common element
     * @param nParPerElement number of parameters of each element
     */
    public HouseholderCommonLeastSquares(int nElements, int[] nParPerElement) {

        this();

        init(nElements, nParPerElement);
    }

    /**
     * Perform various initialisations
     */
    protected void initLeastSquares() {
        initObsEq();
        initInfEq();
        sqResidual = 0;
    }

    /**
     * Allocate the memory for the observation equations, the observations and their weights
     */
    protected void initObsEq() {
        // Parameter-major layout, so each parameter's column over the buffered observations is one
        // contiguous array for the dot products in htransform.
        A = new double[nPar][nObsMax];
        z = new double[nObsMax];
        w = new double[nObsMax];
    }

    /**
     * Allocate the memory for the system of equations R*X=z1 where R is an upper triangular matrix NParxNPar
     */
    protected void initInfEq() {

        // Packed upper triangle: R[i][k] holds row i, column i+k, so the diagonal is always at k =
        // 0.
        R = new double[nPar][];
        for (int i = 0; i < nPar; i++) {
            R[i] = new double[nPar - i];
        }

        z1 = new double[nPar];
    }

    @Override
    public void init(int nElements, int[] nParPerElement) {

        // Running sums of parameter counts, e.g. {2,3,4} gives {2,5,9}; they map a global
        // parameter index to its element.
        sumParPerElement = new int[nElements];

        this.nParPerElement = nParPerElement;

        // allocations
        aac = new double[nElements][][];
        sqrtCov = new double[nElements][][];

        bbc = new double[nElements][];

        x = new double[nElements][];
        e = new double[nElements][];

        zMulti = new double[nElements][];
        wMulti = new double[nElements][];
        nObsMulti = new int[nElements];

        storedObs = new double[nElements][];
        storedCoefs = new double[nElements][][];

        for (int i_ell = 0; i_ell < nElements; i_ell++) {

            if (i_ell == 0) {
                sumParPerElement[i_ell] = nParPerElement[i_ell];
            } else {
                sumParPerElement[i_ell] = sumParPerElement[i_ell - 1] + nParPerElement[i_ell];
            }

            int nPar1 = nParPerElement[i_ell];

            aac[i_ell] = new double[nPar1][];
            sqrtCov[i_ell] = new double[nPar1][];

            bbc[i_ell] = new double[nPar1];

            x[i_ell] = new double[nPar1];
            e[i_ell] = new double[nPar1];

            for (int j = 0; j < nPar1; j++) {
                aac[i_ell][j] = new double[nPar1 - j];
                sqrtCov[i_ell][j] = new double[nPar1 - j];
            }
        }

        // The last element is always the common one, so nElements must be at least 1.
        idxCommonElement = nElements - 1;

        // Coupling blocks exist only for the non-common elements, each nPar1 x nPar2.
        arc = new double[idxCommonElement][][];
        arci = new double[idxCommonElement][][];

        for (int i_ell = 0; i_ell < idxCommonElement; i_ell++) {

            int nPar1 = nParPerElement[i_ell];

            arc[i_ell] = new double[nPar1][];
            arci[i_ell] = new double[nPar1][];

            int nPar2 = nParPerElement[idxCommonElement];

            for (int j = 0; j < nPar1; j++) {
                arc[i_ell][j] = new double[nPar2];
                arci[i_ell][j] = new double[nPar2];
            }
        }

        sqResidual = 0.;

        isAllocated = false;

        nObsHT = 0;
    }

    protected double[][][] getTriangularBlocksLhsInfEq() {
        return aac;
    }

    protected double[][][] getRectangularBlocksLhsInfEq() {
        return arc;
    }

    protected double[][] getRhsInfEq() {
        return bbcSave;
    }

    public HouseholderCommonSolution exportSolution() {
        return new HouseholderCommonSolutionImpl(nParPerElement, nObsMulti, 
                getTriangularBlocksLhsInfEq(), getRhsInfEq(), sqResidual, getRectangularBlocksLhsInfEq());
    }

    @Override
    public void openElement(int nObsMax, int elementId) {

        // An element still loaded in R is written back before R is rebuilt for the next element.
        if (isAllocated) {
            copyCommon();
        }

        this.nObsMax = nObsMax;
        this.nObs = 0;
        idxCurrEl = elementId;

        int nPar1 = nParPerElement[idxCurrEl];
        int nPar2 = 0;
        // Opening the common element itself loads only its own triangle (nPar2 = 0).
        if (idxCurrEl < idxCommonElement) {
            nPar2 = nParPerElement[idxCommonElement];
        }
        nPar = nPar1 + nPar2;

        initLeastSquares();

        zMulti[elementId] = new double[nObsMax];
        wMulti[elementId] = new double[nObsMax];
        storedObs[elementId] = new double[nObsMax];
        storedCoefs[elementId] = new double[nObsMax][nPar];

        // Save data for current element and for common
        isAllocated = true;

        // Copy values for current element
        for (int i = 0; i < nPar1; i++) {
            z1[i] = bbc[idxCurrEl][i];
            for (int j = 0; j < nPar1 - i; j++) {
                R[i][j] = aac[idxCurrEl][i][j];
            }
            for (int j = 0; j < nPar2; j++) {
                // Column nPar1 + j of row i sits at packed index nPar1 + j - i.
                R[i][j + nPar1 - i] = arc[idxCurrEl][i][j];
            }
        }
        // Copy values for common element
        for (int i = 0; i < nPar2; i++) {
            // The common rows follow the element rows, so they form the bottom of this element's
            // triangle.
            z1[i + nPar1] = bbc[idxCommonElement][i];

            for (int j = 0; j < nPar2 - i; j++) {
                R[i + nPar1][j] = aac[idxCommonElement][i][j];
            }
        }

        isInitialized = true;
        isSolved = false;
    }

    private void copyCommon() {

        // Pending buffered observations must be folded into R before R is copied out.
        if (!isTransformed) {
            htransform();
        }

        int nPar1 = nParPerElement[idxCurrEl];
        int nPar2 = nParPerElement[idxCommonElement];

        // Copy values for current element
        for (int i = 0; i < nPar1; i++) {
            bbc[idxCurrEl][i] = z1[i];

            for (int j = 0; j < nPar1 - i; j++) {
                aac[idxCurrEl][i][j] = R[i][j];
            }
            if (idxCurrEl < idxCommonElement) {
                for (int j = 0; j < nPar2; j++) {
                    arc[idxCurrEl][i][j] = R[i][j + nPar1 - i];
                }
            }
        }
        if (idxCurrEl < idxCommonElement) {
            // Copy values for common element
            for (int i = 0; i < nPar2; i++) {
                bbc[idxCommonElement][i] = z1[i + nPar1];

                for (int j = 0; j < nPar2 - i; j++) {
                    aac[idxCommonElement][i][j] = R[i + nPar1][j];
                }
            }
        }

        isAllocated = false;
    }

    /**
     * Solve the equation system
     */
    @Override
    public void solve() {

        if (isAllocated) {
            copyCommon();
        }

        int nElements = nParPerElement.length;

        // Back substitution below modifies bbc in place, so its state before solving is kept here.
        bbcSave = new double[nElements][];
        for (int i = 0; i < nElements; i++) {
            bbcSave[i] = bbc[i].clone();
        }

        int nPar2 = nParPerElement[idxCommonElement];

        // The common triangle is solved first on its own, because each element's solution then
        // needs the common values.
        for (int i = nPar2 - 1; i >= 0; i--) {
            // Double.MIN_VALUE is the smallest positive double, so only a strictly positive
            // diagonal is used; otherwise the parameter is set to 0.
            if (aac[idxCommonElement][i][0] > Double.MIN_VALUE) {
                x[idxCommonElement][i] = bbc[idxCommonElement][i] / aac[idxCommonElement][i][0];
                for (int j = 0; j < i; j++) {
                    bbc[idxCommonElement][j] -= x[idxCommonElement][i] * aac[idxCommonElement][j][i - j];
                }
            } else {
                x[idxCommonElement][i] = 0;
            }
        }

        // Invert the common block AAC
        srihCommon();

        // Compute standard deviation and parameter errors
        salsCommon();

        // Compute solution for individual elements
        for (int i_ell = 0; i_ell < idxCommonElement; i_ell++) {

            int nPar1 = nParPerElement[i_ell];

            // Moves the known common contribution to the right-hand side before the element's own
            // back substitution.
            for (int i = 0; i < nPar1; i++) {
                for (int j = 0; j < nPar2; j++) {
                    bbc[i_ell][i] -= arc[i_ell][i][j] * x[idxCommonElement][j];
                }
            }

            for (int i = nPar1 - 1; i >= 0; i--) {
                if (aac[i_ell][i][0] > Double.MIN_VALUE) {
                    x[i_ell][i] = bbc[i_ell][i] / aac[i_ell][i][0];
                    for (int j = 0; j < i; j++) {
                        bbc[i_ell][j] -= x[i_ell][i] * aac[i_ell][j][i - j];
                    }
                } else {
                    x[i_ell][i] = 0;
                }
            }
        }

        // Restore the right-hand side that back substitution consumed.
        for (int i = 0; i < nElements; i++) {
            System.arraycopy(bbcSave[i], 0, bbc[i], 0, bbc[i].length);
        }

        isSolved = true;
    }

    /**
     * Inverts the common (all elements) triangular matrix into sqrtCov and arci
     * @return the number of singular diagonal elements
     */
    protected int srihCommon() {

        int ndet = 0;
        // The nPar field is overwritten with the total over all elements and keeps that value
        // after solve.
        nPar = 0;

        for (int i = 0; i <= idxCommonElement; i++) {
            nPar += nParPerElement[i];
        }

        double tmp;
        double tmp2;

        // The whole bordered matrix is treated as one upper triangle over global indices and
        // inverted from the last row up.
        for (int i = nPar - 1; i >= 0; i--) {

            tmp2 = getCommonElement(i, 0, true);

            if (tmp2 > Double.MIN_VALUE) {
                tmp = 1. / tmp2;
                putCommonElement(i, 0, false, tmp);

                for (int j = i - 1; j >= 0; j--) {

                    int ij = i - j;
                    putCommonElement(j, ij, false, 0.);

                    for (int k = 1; k <= ij; k++) {
                        tmp = getCommonElement(j, ij, false);
                        tmp2 = getCommonElement(j, 0, true);
                        if (tmp2 > Double.MIN_VALUE) {
                            tmp -= getCommonElement(j + k, ij - k, false) * getCommonElement(j, k, true) / tmp2;
                            putCommonElement(j, ij, false, tmp);
                        } // end if
                    } // end k loop
                } // end j loop
            } else {
                // A non-positive diagonal is counted, and its row of the inverse is not written.
                ndet++; // singular: will return alarm
            }
        } // end i loop

        return ndet;
    }

    private double getCommonElement(int j, int k, boolean fl) {
        int[] ijk = new int[3];
        commonIndex(j, k, ijk);

        // Index -1 marks a structurally zero entry: reads return 0 and writes are ignored.
        if (ijk[0] < 0) {
            return 0.;
        } else if (ijk[0] <= idxCommonElement) // Diagonal element
        {
            return fl ? aac[ijk[0]][ijk[1]][ijk[2]] : sqrtCov[ijk[0]][ijk[1]][ijk[2]];
        } else // Extra-diagonal element
        {
            return fl ? arc[ijk[0] - idxCommonElement - 1][ijk[1]][ijk[2]] : arci[ijk[0] - idxCommonElement - 1][ijk[1]][ijk[2]];
        }
    }

    private void putCommonElement(int j, int k, boolean fl, double aaa) {
        int[] ijk = new int[3];
        commonIndex(j, k, ijk);

        if (ijk[0] < 0) {
            return;
        } else if (ijk[0] <= idxCommonElement) // Diagonal element
        {
            if (fl) {
                aac[ijk[0]][ijk[1]][ijk[2]] = aaa;
            } else {
                sqrtCov[ijk[0]][ijk[1]][ijk[2]] = aaa;
            }
        } else // Extra-diagonal element
        {
            if (fl) {
                arc[ijk[0] - idxCommonElement - 1][ijk[1]][ijk[2]] = aaa;
            } else {
                arci[ijk[0] - idxCommonElement - 1][ijk[1]][ijk[2]] = aaa;
            }
        }
    }

    /**
     * Calculates the true indices in the common block matrix
     *
     * @param j row index
     * @param k diagonal index
     * @param ijk vector containing the three indices used to describe the common (extra) matrix
     */
    private void commonIndex(int j, int k, int[] ijk) {

        int jin = 0;
        int kin = 0;
        // k2 is the global column index of diagonal offset k in row j.
        int k2 = k + j;

        for (int i = 0; i < idxCommonElement; i++) {
            if (j >= sumParPerElement[i]) {
                jin++;
            } else {
                break;
            }
        }
        for (int i = 0; i < idxCommonElement; i++) {
            if (k2 >= sumParPerElement[i]) {
                kin++;
            } else {
                break;
            }
        }

        // With counts {2,3,4} (sums {2,5,9}), j=3 and k=3 give k2=6, jin=1 and kin=2. This is the
        // common column, so the entry is arc block 1, row 1, column 1. With j=0 and k=3, jin=0 and
        // kin=1, which is a zero entry.
        if (jin == kin) {
            //  Element is diagonal element of the jin-th good star block
            ijk[0] = jin;
            ijk[1] = (jin == 0) ? j : j - sumParPerElement[jin - 1];
            ijk[2] = k;
        } else if (kin == idxCommonElement) {
            ijk[0] = jin + idxCommonElement + 1;
            ijk[1] = (jin == 0) ? j : j - sumParPerElement[jin - 1];
            ijk[2] = k2 - sumParPerElement[kin - 1];
        } else {
            // The row and column belong to two different non-common elements, which are never
            // coupled.
            ijk[0] = -1;
            ijk[1] = 0;
            ijk[2] = 0;
        }
    }

    /**
     * Computes the standard deviation of the observations and the errors of the parameters.
     *
     * @return 0, or -1 if the standard deviation is zero
     */
    protected int salsCommon() {

        nPar = 0;

        for (int i = 0; i <= idxCommonElement; i++) {
            nPar += nParPerElement[i];
        }

        // The degrees of freedom are the processed observations minus all parameters.
        double dof = nObsHT - nPar;
        std = (dof >= 1. && sqResidual > Double.MIN_VALUE) ? Math.sqrt(sqResidual / dof) : 0.;

        // Returning early leaves e with its earlier contents.
        if (std == 0.) {
            return -1;
        }

        for (int i_ell = 0; i_ell <= idxCommonElement; i_ell++) {

            nPar = nParPerElement[i_ell];

            for (int i = 0; i < nPar; i++) {
                e[i_ell][i] = 0.;
                for (int j = 0; j < nPar - i; j++) {
                    // The variance of parameter i is the squared norm of row i of the inverse
                    // triangle, together with its coupling row.
                    e[i_ell][i] += sqrtCov[i_ell][i][j] * sqrtCov[i_ell][i][j];
                }
                if (i_ell != idxCommonElement) {
                    for (int j = 0; j < nParPerElement[idxCommonElement]; j++) {
                        e[i_ell][i] += arci[i_ell][i][j] * arci[i_ell][i][j];
                    }
                }
                // Sums at or below 1e-12 are left as the raw sum, not scaled by std.
                if (e[i_ell][i] > 1.e-12) {
                    e[i_ell][i] = std * Math.sqrt(e[i_ell][i]);
                }
            }
        }

        return 0;
    }

    /**
     * Returns the solution
     *
     * @param x the array where to put the result
     * @param e the array where to put the errors
     */
    @Override
    public void getSolution(double[] x, double[] e, int elementId) {
        // Destination arrays must hold at least nParPerElement[elementId] values.
        System.arraycopy(this.x[elementId], 0, x, 0, nParPerElement[elementId]);
        System.arraycopy(this.e[elementId], 0, e, 0, nParPerElement[elementId]);
    }
    
    /**
     * Returns the common solution
     *
     * @param x the array where to put the result
     * @param e the array where to put the errors
     */
    @Override
    public void getCommonSolution(double[] x, double[] e) {
        int el = idxCommonElement;
        System.arraycopy(this.x[el], 0, x, 0, nParPerElement[el]);
        System.arraycopy(this.e[el], 0, e, 0, nParPerElement[el]);
    }

    /**
     * Inputs an equation into the system of equations
     *
     * @param coef an array norig containing the coeficients of the original parameters in the group
     * @param obs the value of the observation
     * @param err uncertainity of the observation
     */
    @Override
    public void inputObs(double[] coef, double obs, double err) throws IllegalAccessException {

        if (!isInitialized) {
            throw new IllegalAccessException("No element is opened in which the "
                    + "observations could be inserted!");
        }

        // When the buffer is full it is folded into R, and its slots are then reused from index 0.
        if (nObs == nObsMax) {

            if (!isTransformed) {
                htransform();
            }
            nObs = 0;
        }

        // The weight is 1/err; a non-positive err gives unit weight.
        if (err > Double.MIN_VALUE) {
            w[nObs] = 1. / err;
        } else {
            w[nObs] = 1.;
        }
        // coef needs at least nPar entries: the element's parameters first, then the common ones.
        for (int ipar = 0; ipar < nPar; ipar++) {
            A[ipar][nObs] = coef[ipar] * w[nObs];
            storedCoefs[idxCurrEl][nObs][ipar] = coef[ipar];
        }
        
        z[nObs] = obs * w[nObs];

        wMulti[idxCurrEl][nObs] = w[nObs];
        zMulti[idxCurrEl][nObs] = z[nObs];
        storedObs[idxCurrEl][nObs] = obs;
        nObsMulti[idxCurrEl]++;

        nObs += 1;

        // Marks buffered observations as not yet folded into R.
        isTransformed = false;
    }

    /**
     * Inputs an equation with unit weight into the system of equations
     *
     * @param coef an array norig containing the coeficients of the original parameters in the group
     * @param obs the value of the observation
     */
    @Override
    public void inputObs(double[] coef, double obs) throws IllegalAccessException {

        if (!isInitialized) {
            throw new IllegalAccessException("No element is opened in which the "
                    + "observations could be inserted!");
        }

        if (nObs == nObsMax) {

            if (!isTransformed) {
                htransform();
            }
            nObs = 0;
        }

        w[nObs] = 1.;
        for (int ipar = 0; ipar < nPar; ipar++) {
            A[ipar][nObs] = coef[ipar] * w[nObs];
            storedCoefs[idxCurrEl][nObs][ipar] = coef[ipar];
        }
        
        z[nObs] = obs * w[nObs];

        wMulti[idxCurrEl][nObs] = w[nObs];
        zMulti[idxCurrEl][nObs] = z[nObs];
        storedObs[idxCurrEl][nObs] = obs;
        nObsMulti[idxCurrEl]++;

        nObs += 1;

        isTransformed = false;
    }

    /**
     * Applies Householder transformations that fold the buffered observation equations into R and z1
     */
    protected void htransform() {

        for (int ipar = 0; ipar < nPar; ipar++) {

            // Householder step for column ipar, taken over the R diagonal plus the buffered
            // observations.
            double a = R[ipar][0];
            double s = a * a + dotN(A[ipar], A[ipar], nObs);

            if (s > Double.MIN_VALUE) {
                s = Math.sqrt(s);
                R[ipar][0] = s;
                // Since s >= |a|, a becomes <= 0, so beta <= 0; a zero beta skips the reflection.
                a -= s;

                double beta = s * a;
                if (beta < -Double.MIN_VALUE) {
                    beta = 1. / beta;

                    int k = 0;

                    for (int jpar = ipar + 1; jpar < nPar; jpar++) {
                        k = jpar - ipar;

                        double gamma = beta * (a * R[ipar][k] + dotN(A[ipar], A[jpar], nObs));
                        for (int i = 0; i < nObs; i++) {
                            A[jpar][i] += gamma * A[ipar][i];
                        }
                        R[ipar][k] += gamma * a;
                    }

                    double gamma = beta * (a * z1[ipar] + dotN(A[ipar], z, nObs));
                    for (int i = 0; i < nObs; i++) {
                        z[i] += gamma * A[ipar][i];
                        
                        zMulti[idxCurrEl][i] = z[i];
                    }
                    z1[ipar] += gamma * a;
                }  // end if (beta < - Double.MIN_VALUE)
            }  // if(s>Double.MIN_VALUE)
        }        // end for jth equation

        // After the reflections, the buffered z holds only residual components, so their squares
        // add to the chi-square.
        sqResidual += dotN(z, z, nObs);
        nObsHT += nObs;

        isTransformed = true;
    }

    private static double dotN(double[] u, double[] v, int n) {
        double result = 0.;
        for (int i = 0; i < n; i++) {
            result += u[i] * v[i];
        }
        return result;
    }

    @Override
    public double getStd() {
        return std;
    }

    @Override
    public double getChi2() {
        return sqResidual;
    }

    /**
     * Returns the inverse matrix
     */
    @Override
    public double[][] getSqrtCov(int elementId) {
        return sqrtCov[elementId];
    }

    @Override
    public void applySolution(double[] coef, double[] output, int elementId) {

        // The system is solved on first use.
        if (!isSolved) {
            solve();
        }

        int nPar1 = nParPerElement[elementId];
        int nPar2 = nParPerElement[idxCommonElement];
        int nPar = nPar1 + nPar2;

        double[] params = new double[nPar];

        // The parameter layout matches coef: element parameters, then common parameters.
        System.arraycopy(x[elementId], 0, params, 0, nPar1);
        System.arraycopy(x[idxCommonElement], 0, params, nPar1, nPar2);

        double obs = dotQuick(coef, params);

        double[] paramserr = new double[nPar];

        for (int i = 0; i < nPar1; i++) {
            paramserr[i] = 0.0;
            for (int j = 0; j <= i; j++) {
                paramserr[i] += sqrtCov[elementId][j][i - j] * coef[j];
            }

        }

        for (int i = 0; i < nPar2; i++) {
            if (elementId < idxCommonElement) {
                for (int j = 0; j < nPar1; j++) {
                    paramserr[nPar1 + i] += arci[elementId][j][i] * coef[j];
                }
            }
            for (int j = 0; j <= i; j++) {
                paramserr[nPar1 + i] += sqrtCov[idxCommonElement][j][i - j] * coef[nPar1 + j];
            }
        }

        double err = dotQuick(paramserr, paramserr);
        // Only a positive sum is scaled by std.
        if (err > Double.MIN_VALUE) {
            err = std * Math.sqrt(err);
        }

        output[0] = obs;
        output[1] = err;
    }

    @Override
    public double applySolution(double[] coef, int elementId) {

        if (!isSolved) {
            solve();
        }

        int nPar1 = nParPerElement[elementId];
        int nPar2 = nParPerElement[idxCommonElement];
        int nPar = nPar1 + nPar2;

        double[] params = new double[nPar];

        System.arraycopy(x[elementId], 0, params, 0, nPar1);
        System.arraycopy(x[idxCommonElement], 0, params, nPar1, nPar2);

        return dotQuick(coef, params);
    }

    /**
     * Returns the number of common parameters
     *
     * @return the number of parameters of the common element
     */
    @Override
    public int getNCommonParameters() {
        return nParPerElement[idxCommonElement];
    }

    @Override
    public int getNParameters(int elementId) {
        return nParPerElement[elementId] + nParPerElement[idxCommonElement];
    }

    /**
     * computes the scalar product of two vectors returning the result as a double
     *
     * @param u, v - equal lenght vectors of doubles
     * @return double with u.v (u transposed times v - in matlab format)
     */
    public static double dotQuick(double[] u, double[] v)
            throws ArrayIndexOutOfBoundsException {
        double result = 0.;

        // The length-3 shortcut gives the same result as the loop. v must be at least as long as
        // u.
        if (u.length == 3) {
            return u[0] * v[0] + u[1] * v[1] + u[2] * v[2];
        }

        for (int i = 0; i < u.length; i++) {
            result += u[i] * v[i];
        }
        return result;
    }

    public static final double maxval(double[] xArray) {
        // An empty array returns -Double.MAX_VALUE.
        double max = -Double.MAX_VALUE;
        for (double element : xArray) {
            max = (element > max) ? element : max;
        }
        return max;
    }

    public static final double minval(double[] xArray) {
        // An empty array returns Double.MAX_VALUE.
        double min = Double.MAX_VALUE;
        for (double element : xArray) {
            min = (element < min) ? element : min;
        }
        return min;
    }

    /**
     * Find the element that is nearest to an element
     * @param array   Array to process
     * @param value   Value to find to
     * @return        Return index of the closes to array
     */
    static public int nearestElementIndex(double[] array, double value) {
        // An empty array throws. On ties the first index is kept, because the comparison is
        // strict.
        double diff = Math.abs(array[0] - value);
        int nearest = 0;
        for (int i = 1; i < array.length; i++) {
            if (Math.abs(array[i] - value) < diff) {
                diff = Math.abs(array[i] - value);
                nearest = i;
            }

        }
        return nearest;
    }

}
