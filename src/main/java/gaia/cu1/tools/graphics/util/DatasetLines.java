/*
 * Makes line strokes of width 1 that are either solid or follow a fixed dash pattern of
 * alternating drawn and blank lengths.
 */
package gaia.cu1.tools.graphics.util;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * Line strokes for datasets drawn with lines.
 */
public final class DatasetLines {
	private static final float DEFAULT_WIDTH = 1.0f;

	private DatasetLines() {
	}

	public static Stroke solidLine() {
		return solidLine(DEFAULT_WIDTH);
	}

	public static Stroke solidLine(float width) {
		return new BasicStroke(width);
	}

	public static Stroke dashedLine() {
		return dash(new float[] { 6f, 4f });
	}

	public static Stroke dottedLine() {
		return dash(new float[] { 1f, 3f });
	}

	public static Stroke dotDashedLine() {
		return dash(new float[] { 6f, 3f, 1f, 3f });
	}

	public static Stroke longDashedLine() {
		return dash(new float[] { 12f, 4f });
	}

	private static Stroke dash(float[] pattern) {
		// Butt caps keep each dash at its nominal length, 10 is the miter limit, and the pattern
		// starts at phase 0. For example, {6, 4} draws 6 units and then skips 4.
		return new BasicStroke(DEFAULT_WIDTH, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, pattern, 0f);
	}
}
