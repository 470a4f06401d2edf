package gaia.cu1.gaiatools.test.dmimpl;

import gaia.cu1.gaiatools.test.dm.ExtendsEnumerationTest;

/**
 * Implementation of {@link ExtendsEnumerationTest}.
 */
public class ExtendsEnumerationTestImpl extends EnumerationTestImpl implements ExtendsEnumerationTest {

	private static final long serialVersionUID = 1L;

	/** version of the data model the class belongs to */
	public static final String dmVersion = "SB-19.0-TR-r102310";

	/**
	 * No-arg constructor.
	 */
	public ExtendsEnumerationTestImpl() {
	}
}
