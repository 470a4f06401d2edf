// Stand-in for net.ivoa.fits.HeaderCardException (not served by any registry); handed on to
// nom-tam-fits.
package net.ivoa.fits;

/**
 * Error making a header card.
 */
public class HeaderCardException extends FitsException {
	private static final long serialVersionUID = 1L;

	public HeaderCardException(String message, Throwable cause) {
		super(message, cause);
	}
}
