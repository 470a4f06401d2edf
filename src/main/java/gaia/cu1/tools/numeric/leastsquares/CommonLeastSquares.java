package gaia.cu1.tools.numeric.leastsquares;

/**
 * This interface specifies a common interface for the classes solving separable regularized least square problems. Since
 * there are both element and group regularizer, with elements <code>element_1</code>, ..., <code>element_n</code> and
 * groups <code>group_1</code>, ..., <code>group_n</code>, a group is referred to an
 * element as an higher level container, containing the elements as <code>group_i : = {element_k,...element_q}</code>.
 * 
 * Since the group are by far less numerous than the elements, there is a need to perform a Schur reduction, that is a
 * nested least square. Conceptually - in case of having regularizer only on the groups, this reduces to solving first
 * the linear system of free variables associated to the element having free values, given a trial value of the common
 * parameters, then solving the linear system for the common parameters (solving the Shur complement).
 * 
 * The matrix are in this cases organized as follows:<br/>
 * <br/>
 * 
 * <pre>
 *   group_1			group_2			...			group_n
 *  e1	e2	e3	...	f2	f3	...	...	eN_2	...	...	...	eN-n
 * element_11	zz	zz		#	#	#	#	zz		#	#	#	#	
 *				element_12	#		#	#	#	zz		#	#	#
 *								...
 * </pre>
 * 
 * where coeff = {e1,...,fN} represent the coefficient multiplying the common parameters for the element, z are zeros,
 * # the eventual others coefficient and N the number of common parameters.
 */
public interface CommonLeastSquares {

    /**
     * initialise the fitter: the column-profile describes the structure of the elements. If nuprofile has length N (the
     * total number of group of elements) and values <code>nuprofile[i]</code> = P_i <= N, then the profile describe for
     * each group g the number ng of elements inside them, to be p(g) = {element_q, ... element_{q + ng - 1}}
     * 
     * @param nu
     *        the number of common parameters
     * @param nuprofile
     *        the elements/groups profile
     */
    void init(int nu, int[] nuprofile);

    /**
     * openElement declares the start of a group and its composition in terms of number of elements it belongs to. The
     * group is closed by declaring the start of a new group
     * 
     * @param groupid
     *        the gid of a group
     * @param ns
     *        the number of elements in the group
     */
    void openElement(int groupid, int ns);

    /**
     * inputs a row of coefficients towards the common and free parameters of the each of the least square system. Setting
     * the coeff_i to null will make it to be skipped, prohibiting however the extraction of a solution for it.
     * 
     * @param coeff
     *        the row of coefficients
     * @param y
     *        the observed value
     * @param w
     *        the weight of the observation
     * @throws IllegalAccessException
     *         if an observations is entered (and in so case inferred) for a non opened element
     */
    void inputObs(double[] coeff, double y, double w) throws IllegalAccessException;

    /**
     * inputs a row of coefficients towards the common and free parameters of the each of the least square system. This
     * row is assumed of zero order (weight 1)
     * 
     * @param coeff
     *        the row of coefficients
     * @param y
     *        the observed value
     * @throws IllegalAccessException
     *         if an observations is entered (and in so case inferred) for a non opened element
     */
    void inputObs(double[] coeff, double y) throws IllegalAccessException;

    /**
     * solve the entire regression problem, folding the free parameter of the observation associated to them.
     */
    void solve();

    /**
     * extract a solution for provided group
     * 
     * @param cu
     *        the vector of solutions for common parameters
     * @param su
     *        the vector of solutions in the group
     */
    void getSolution(double[] cu, double[] su, int groupid);

    /**
     * gets the solution of the common parameter solution
     * 
     * @param u
     *        the vector of solutions for the common/science parameters
     * @param z
     *        the vector of solutions for the free unknowns
     */
    void getCommonSolution(double[] u, double[] z);

    /**
     * gets the standard deviations for the solution
     * 
     * @return the standard deviations for the solution extracted from the diagonal of the covariance. A zero in the sigma
     *         correspond to a singular value in the u,v vector
     */
    double getStd();

    /**
     * gets the covarince matrix for the common parameters (main diagonal blocks of the Shur complement), in the form of
     * the square-root factorization: <br/>
     * <code>cov = L L^T</code>. The value will be null in case of address an element of a non opened group id
     * 
     * @param groupid
     *        the group id
     * @return L the square root factorization of the covariance matrix
     */
    double[][] getSqrtCov(int groupid);

    /**
     * Gets the chi2: this is proportional to the correct chi2 only IF the coefficients provide a norm on the residuals --
     * for pure least square purposes, this is irrelevant
     * 
     * @return the chi2
     */
    double getChi2();

    /**
     * apply an external solution to the specified group, to propagate it to the solution of the other element in the same
     * group applies instead, really, just to the "element" level (and in turns, implicitly to the superior grups). In case
     * of applying the external solution to two distinct elements, the second wins over the first contribution.
     */
    void applySolution(double[] cu, double[] su, int element_id);

    /**
     * Apply a partial solution at the element level. If <code>z.length == beta_i</code> it provide a solution for the
     * other elements in the group <tt>g</tt> of the <tt>e</tt>, while if it is zero for <tt>z_e</tt>, else for its i^th
     * element.
     * 
     * @param z
     *        the free variables conditioned to the groupid <tt>g</tt>.
     * @param element_id
     *        the global id of element <tt>e</tt>
     * @return the standard deviation of the solutions.
     */
    double applySolution(double[] z, int element_id);

    /** get the size of the vector of common parameters */
    int getNCommonParameters();

    /**
     * Get the size of the vector of unknown for a particular element.
     * 
     * @param element_id
     *        the global id of the element
     * @return Return -1 if the element is not initialized
     */
    int getNParameters(int element_id);
}
