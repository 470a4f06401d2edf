/*
 * Stand-in for jparsec.graph.TextLabel of the JPARSEC library, which no package registry serves.
 * It keeps only what the plots call: a label whose formatting commands (@SUP{...}, @SUB{...},
 * @BOLD{...} ...) are reduced to their plain text, and whose Greek letters (@alpha, @ALPHA ...) are
 * written as such, by getText().
 */
package jparsec.graph;

/**
 * A text label with formatting commands.
 */
public class TextLabel {
	private static final String[] GREEK = { "ALPHA", "BETA", "GAMMA", "DELTA", "EPSILON", "ZETA", "ETA", "THETA",
			"IOTA", "KAPPA", "LAMBDA", "MU", "NU", "XI", "OMICRON", "PI", "RHO", "SIGMA", "TAU", "UPSILON", "PHI",
			"CHI", "PSI", "OMEGA" };

	private final String text;

	public TextLabel(String text) {
		this.text = text;
	}

	/**
	 * @return the label without its formatting commands; null for a null label
	 */
	public String getText() {
		if (text == null) {
			return null;
		}
		String plain = text;
		String previous;
		do {
			previous = plain;
			plain = plain.replaceAll("@[A-Za-z]+\\{([^{}]*)\\}", "$1");
		} while (!plain.equals(previous));
		for (int i = GREEK.length - 1; i >= 0; i--) {
			// the letters from sigma on come after the final sigma in Unicode
			int code = 0x3B1 + i + (i >= 17 ? 1 : 0);
			plain = plain.replace("@" + GREEK[i], new String(Character.toChars(code - 0x20)))
					.replace("@" + GREEK[i].toLowerCase(), new String(Character.toChars(code)));
		}
		return plain;
	}
}
