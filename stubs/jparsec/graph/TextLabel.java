/*
 * Stand-in for jparsec.graph.TextLabel of the JPARSEC library, which no package registry serves.
 * It keeps only what the plots call: a label whose formatting commands (@SUP{...}, @SUB{...},
 * @BOLD{...} ...) are reduced to their plain text by getText().
 */
package jparsec.graph;

/**
 * A text label with formatting commands.
 */
public class TextLabel {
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
		return plain;
	}
}
