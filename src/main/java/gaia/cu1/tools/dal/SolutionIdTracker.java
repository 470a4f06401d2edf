package gaia.cu1.tools.dal;

/**
 * This interface defines methods to control and access solution Ids.
 * Solution IDs are relevant to iterative processing where data needs to be
 * deleted and retrieved.
 *
 * <p>Allocation of IDs results in a unique ID representing a run of a system.
 * Any data created in a run should be tagged with that solution ID so:
 * <ul>
 * <li>it can readily be removed if the run is no longer valid
 * <li>data can be copied between runs knowing that data from a particular run can be easily obtained
 * </ul>
 */
public interface SolutionIdTracker {

	/** Default value for solution ID. */
	long DEFAULT_SOLUTIONID = Long.MIN_VALUE;

	/**
	 * Get the default value that will be used if any class is asked for a solution ID but
	 * it has not been given a solution ID yet.
	 * @return a long indicating the default solution ID value.
	 */
	long getDefaultSolutionId();

	/**
	 * Get the value of the currently allocated solution ID for a given class.
	 * If no solution Id has been allocated then the value of the solution Id for any class
	 * is the value returned by {@link #getDefaultSolutionId()}.
	 *
	 * @param classRef a reference to a class
	 * @return a long indicating the solutionId allocated to the given class.
	 */
	public long getSolutionId(Class<?> classRef);

	/**
	 * Set the default value that will be used if any class is asked for a solution ID but
	 * it has not been given a value.
	 * @param solutionId a long indicating the new default solution ID value.
	 */
	void setDefaultSolutionId(long solutionId);

	/**
	 * Set the currently allocated solution Id for a given class.
	 * Until this is called, the solution Id value of any class is the value returned by
	 * {@link #getDefaultSolutionId()}.
	 *
	 * @param classRef a reference to a class
	 * @param solutionId the solution Id to allocate
	 */
	void setSolutionId(Class<?> classRef, long solutionId);

	/**
	 * Describe the default solution ID and the solution IDs allocated to classes.
	 * @return a textual description of the allocated solution IDs.
	 */
	@Override
    String toString();
}
