/*
 * Declares a GaiaRoot data-model interface with only an int getter.
 */
package gaia.cu1.tools.dal.test;

import gaia.cu1.tools.dm.GaiaRoot;

public interface FactoryTester extends GaiaRoot {

	int getValue();
}
