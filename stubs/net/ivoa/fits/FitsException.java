// Stand-in for net.ivoa.fits.FitsException (the FITS library the tree was written against, not
// served by any registry); the work is done by nom-tam-fits.
package net.ivoa.fits;

/**
 * Error reading or writing FITS data.
 */
public class FitsException extends Exception {
	private static final long serialVersionUID = 1L;

	public FitsException(String message) {
		super(message);
	}

	public FitsException(String message, Throwable cause) {
		super(message, cause);
	}

	/** Wraps an exception of nom-tam-fits or of the I/O. */
	public static FitsException wrap(Exception e) {
		if (e instanceof nom.tam.fits.HeaderCardException) {
			return new HeaderCardException(e.getMessage(), e);
		}
		return new FitsException(e.getMessage(), e);
	}
}
