// Stand-in for net.ivoa.fits.HeaderCard (not served by any registry); wraps the nom-tam-fits card.
package net.ivoa.fits;

/**
 * One card (keyword, value, comment) of a FITS header.
 */
public class HeaderCard {
	private final nom.tam.fits.HeaderCard card;

	public HeaderCard(nom.tam.fits.HeaderCard card) {
		this.card = card;
	}

	public String getKey() {
		return card.getKey();
	}

	public String getValue() {
		return card.getValue();
	}

	public String getComment() {
		return card.getComment();
	}
}
