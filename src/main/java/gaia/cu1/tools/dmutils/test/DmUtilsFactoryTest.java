/*
 * Checks the factory's lookups: it yields no utility for the bare GaiaRoot interface, but
 * getSceneDmUtils returns one.
 */
package gaia.cu1.tools.dmutils.test;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dmutils.DmUtilsFactory;

import org.junit.Test;

/**
 * Extending the base class runs its property and logging setup before these lookups.
 */
public class DmUtilsFactoryTest extends BaseDmUtilsTester {

	@Test
	public void test() {
		DmUtilsFactory dmParserFac = DmUtilsFactory.getInstance();
		assertNull("Unexpected not-null returned", dmParserFac.newDmUtils(GaiaRoot.class));
		assertNotNull("Unexpected null returned", dmParserFac.getSceneDmUtils());
	}
}
