package gaia.cu1.gaiatools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Test class with an enumeration field.
 */
public interface EnumerationTest extends GaiaRoot {

	/** @return the id */
	long getId();

	/** @param id the id */
	void setId(long id);

	/** @return the solution id */
	long getSolutionId();

	/** @param solutionId the solution id */
	void setSolutionId(long solutionId);

	/** @return the enumeration value, may be null */
	MyEnumeration getMyEnumField();

	/** @param myEnumField the enumeration value, may be null */
	void setMyEnumField(MyEnumeration myEnumField);
}
