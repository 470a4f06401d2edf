package gaia.cu1.tools.test.dmimpl;

import gaia.cu1.tools.test.dm.Astro1GeomACLargeCalUnit;

/**
 * Implementation of Astro Geometry Large Cal Unit
 * 
 * 
 */
public class Astro1GeomACLargeCalUnitImpl extends Astro1GeomACLargeCalUnit {
	
/**
 * Adds no members; it only fixes the serialization version.
 */
private static final long serialVersionUID = 1L;

}
