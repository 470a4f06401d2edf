package gaia.cu1.tools.test.dmimpl;

import gaia.cu1.tools.test.dm.Astro1GeomALLargeCalUnit;

/**
 * Implementation of Astro Geometry AL Large Cal Unit
 * 
 * 
 */
public class Astro1GeomALLargeCalUnitImpl extends Astro1GeomALLargeCalUnit {

	/**
	 * Adds no members; it only fixes the serialization version.
	 */
	private static final long serialVersionUID = 1L;
	
}
