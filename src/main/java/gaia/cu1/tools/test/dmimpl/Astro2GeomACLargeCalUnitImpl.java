package gaia.cu1.tools.test.dmimpl;

/**
 * Implementation of Astro Geometry Large Cal Unit
 * 
 * 
 */
public class Astro2GeomACLargeCalUnitImpl extends Astro1GeomACLargeCalUnitImpl {

	/**
	 * Inherits everything from the Astro1 class; it only fixes the serialization version.
	 */
	private static final long serialVersionUID = 1L;
	

}
