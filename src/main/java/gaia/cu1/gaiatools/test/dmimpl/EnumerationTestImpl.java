/*
 * Holds an id, a solution id and a MyEnumeration value; ExtendsEnumerationTestImpl inherits all
 * three fields and their accessors from here. No random filler is declared here, so a
 * fillWithRandomValues call reaches the inherited version.
 */
package gaia.cu1.gaiatools.test.dmimpl;

import gaia.cu1.gaiatools.test.dm.EnumerationTest;
import gaia.cu1.gaiatools.test.dm.MyEnumeration;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link EnumerationTest}.
 */
public class EnumerationTestImpl extends GaiaRootImpl implements EnumerationTest {

	private static final long serialVersionUID = 1L;

	/** version of the data model the class belongs to */
	public static final String dmVersion = "SB-19.0-TR-r102310";

	private long id;
	private long solutionId;
	/**
	 * Null until set, and it may be set back to null; any of the three constants is accepted.
	 */
	private MyEnumeration myEnumField;

	/**
	 * No-arg constructor.
	 */
	public EnumerationTestImpl() {
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	@Override
	public long getSolutionId() {
		return solutionId;
	}

	@Override
	public void setSolutionId(long solutionId) {
		this.solutionId = solutionId;
	}

	@Override
	public MyEnumeration getMyEnumField() {
		return myEnumField;
	}

	@Override
	public void setMyEnumField(MyEnumeration myEnumField) {
		this.myEnumField = myEnumField;
	}
}
