package gaia.cu1.tools.test.dmimpl;

/**
 * Implementation of Astro Geometry AL Large Cal Unit
 * 
 * 
 */
public class Astro2GeomALLargeCalUnitImpl extends Astro1GeomALLargeCalUnitImpl {

	/**
	 * Inherits everything from the Astro1 class; it only fixes the serialization version.
	 */
	private static final long serialVersionUID = 1L;
	

}
