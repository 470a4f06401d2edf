/*
 * Abstract AL-large unit that adds only a serialization version id.
 */
package gaia.cu1.tools.test.dm;

public abstract class Astro1GeomALLargeCalUnit extends AstroGeomALLargeCalUnit {
	private static final long serialVersionUID = 1L;
}
