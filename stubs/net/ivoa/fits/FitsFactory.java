// Stand-in for net.ivoa.fits.FitsFactory (not served by any registry); handed on to nom-tam-fits.
package net.ivoa.fits;

/**
 * Global settings of the FITS reading and writing.
 */
public final class FitsFactory {

	private FitsFactory() {
	}

	public static void setUseHierarch(boolean flag) {
		nom.tam.fits.FitsFactory.setUseHierarch(flag);
	}

	public static void setUseAsciiTables(boolean flag) {
		nom.tam.fits.FitsFactory.setUseAsciiTables(flag);
	}
}
