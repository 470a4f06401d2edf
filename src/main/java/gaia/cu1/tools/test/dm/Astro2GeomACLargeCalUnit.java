/*
 * Abstract subclass of Astro1GeomACLargeCalUnit; isACLarge stays true.
 */
package gaia.cu1.tools.test.dm;

public abstract class Astro2GeomACLargeCalUnit extends Astro1GeomACLargeCalUnit {
	private static final long serialVersionUID = 1L;
}
