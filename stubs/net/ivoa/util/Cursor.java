// Stand-in for net.ivoa.util.Cursor (not served by any registry): iterates over header cards.
package net.ivoa.util;

/**
 * Iterator over the cards of a FITS header.
 */
public interface Cursor {

	boolean hasNext();

	Object next();
}
