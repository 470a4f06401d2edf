// Stand-in for net.ivoa.fits.Header (not served by any registry); wraps the nom-tam-fits header.
package net.ivoa.fits;

import net.ivoa.util.Cursor;

/**
 * The header of a FITS HDU.
 */
public class Header {
	private final nom.tam.fits.Header header;

	public Header(nom.tam.fits.Header header) {
		this.header = header;
	}

	/**
	 * @return the cards of the header but its END card, as {@link HeaderCard}s
	 */
	public Cursor iterator() {
		final java.util.List<HeaderCard> cards = new java.util.ArrayList<HeaderCard>();
		for (nom.tam.util.Cursor<String, nom.tam.fits.HeaderCard> c = header.iterator(); c.hasNext();) {
			nom.tam.fits.HeaderCard card = c.next();
			if (!"END".equals(card.getKey())) {
				cards.add(new HeaderCard(card));
			}
		}
		final java.util.Iterator<HeaderCard> c = cards.iterator();
		return new Cursor() {
			@Override
			public boolean hasNext() {
				return c.hasNext();
			}

			@Override
			public Object next() {
				return c.next();
			}
		};
	}

	/**
	 * @return the value of the keyword as a string
	 * @throws FitsException if the header has no such keyword
	 */
	public String getValue(String key) throws FitsException {
		nom.tam.fits.HeaderCard card = header.findCard(key);
		if (card == null) {
			throw new FitsException("No header card " + key);
		}
		return card.getValue();
	}

	/**
	 * @return the number of cards of the header but its END card
	 */
	public int getNumberOfCards() {
		return header.containsKey("END") ? header.getNumberOfCards() - 1 : header.getNumberOfCards();
	}

	public String getStringValue(String key) {
		return header.getStringValue(key);
	}

	public int getIntValue(String key) {
		return header.getIntValue(key);
	}

	public long getLongValue(String key) {
		return header.getLongValue(key);
	}

	public boolean getBooleanValue(String key) {
		return header.getBooleanValue(key);
	}
}
