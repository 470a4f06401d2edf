// Stand-in for net.ivoa.fits.hdu.BinaryTableHDU (not served by any registry); wraps the
// nom-tam-fits binary table HDU.
package net.ivoa.fits.hdu;

/**
 * A binary table HDU.
 */
public class BinaryTableHDU extends TableHDU {

	public BinaryTableHDU(nom.tam.fits.BinaryTableHDU hdu) {
		super(hdu);
	}
}
