package gaia.cu1.tools.graphics.util;

import org.jfree.ui.TextAnchor;

/**
 * The point of a text annotation that is put at its position.
 */
public enum AnnotationAnchor {
	TOP_LEFT(TextAnchor.TOP_LEFT), TOP_CENTER(TextAnchor.TOP_CENTER), TOP_RIGHT(TextAnchor.TOP_RIGHT),
	CENTER_LEFT(TextAnchor.CENTER_LEFT), CENTER_CENTER(TextAnchor.CENTER), CENTER_RIGHT(TextAnchor.CENTER_RIGHT),
	BOTTOM_LEFT(TextAnchor.BOTTOM_LEFT), BOTTOM_CENTER(TextAnchor.BOTTOM_CENTER), BOTTOM_RIGHT(TextAnchor.BOTTOM_RIGHT);

	private final TextAnchor textAnchor;

	private AnnotationAnchor(TextAnchor textAnchor) {
		this.textAnchor = textAnchor;
	}

	/**
	 * @return the same anchor in JFreeChart
	 */
	public TextAnchor getTextAnchor() {
		return textAnchor;
	}
}
