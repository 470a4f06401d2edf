// Stand-in for net.ivoa.fits.hdu.ImageHDU (not served by any registry); wraps the nom-tam-fits
// image HDU.
package net.ivoa.fits.hdu;

/**
 * An image HDU.
 */
public class ImageHDU extends BasicHDU {

	public ImageHDU(nom.tam.fits.ImageHDU hdu) {
		super(hdu);
	}
}
