package gaia.cu1.tools.dm;

import gaia.cu1.tools.exception.GaiaException;

import java.io.Serializable;

/**
 * Root interface of every data-model class. The mapping of its fields to table columns, and the
 * field access by column name or index, are given by GaiaRootImpl and GaiaRootPersistanceManager.
 */
public interface GaiaRoot extends Serializable {

	/**
	 * Stores the object in the default database store.
	 * @throws GaiaException on failure
	 */
	void persist() throws GaiaException;

	/**
	 * Sets every field to a random value, for tests.
	 */
	void fillWithRandomValues();

	/**
	 * @return the solution id of the object
	 */
	long getSolutionId();

	/**
	 * @param solutionId the solution id of the object
	 */
	void setSolutionId(long solutionId);
}
