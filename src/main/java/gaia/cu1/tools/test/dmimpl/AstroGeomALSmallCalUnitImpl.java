package gaia.cu1.tools.test.dmimpl;

import gaia.cu1.tools.test.dm.AstroGeomALSmallCalUnit;

/**
 * Implementation of Astro Geometry AL Small Cal Unit
 * 
 * 
 */
public class AstroGeomALSmallCalUnitImpl extends AstroGeomALSmallCalUnit {
	
/**
 * Adds no members; it only fixes the serialization version.
 */
private static final long serialVersionUID = 1L;

}
