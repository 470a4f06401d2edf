/*
 * FactoryTester implementation whose constructor sets value to 100, the number ObjectFactoryTest
 * expects from the factory-built object.
 */
package gaia.cu1.tools.dal.test;

import gaia.cu1.tools.dmimpl.GaiaRootImpl;

public class MyFactoryTester extends GaiaRootImpl implements FactoryTester {

	private static final long serialVersionUID = 3755371342178234275L;

	int value = 0;
	
	public MyFactoryTester() {
		value = 100;
	}
	
	@Override
	public int getValue() {
		return value;
	}


}
