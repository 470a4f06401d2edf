/*
 * Names a fixed set of plot colours, each pairing a display name with an AWT Color. toString
 * returns the display name, so lists and menus show entries such as "Tek9", while valueOf still
 * takes the constant name such as "TEK9". getAwtColor gives the Color to draw with; several
 * entries use custom RGB triples rather than the Color class constants.
 */
package gaia.cu1.tools.graphics.util;

import java.awt.Color;

/**
 * Enum of Tektronics color scheme
 * 
 */
public enum TekColor {
    WHITE("White", Color.white), BLACK("Black", Color.black), RED("Red", Color.red), GREEN(
            "Green", new Color(0, 150, 0)), BLUE("Blue", Color.blue), CYAN("Cyan",
            new Color(0, 128, 128)), MAGENTA("Magenta", new Color(180, 0, 180)), YELLOW(
            "Yellow", new Color(150, 150, 0)), ORANGE("Orange", new Color(255, 127, 0)), TEK9(
            "Tek9", new Color(153, 212, 0)), TEK10("Tek10", new Color(0, 255, 153)), TEK11(
            "Tek11", new Color(0, 127, 255)), TEK12("Tek12", new Color(140, 0, 212)), TEK13(
            "Tek13", new Color(255, 0, 140)), TEK14("Tek14", new Color(84, 84, 84)), TEK15(
            "Tek15", new Color(171, 171, 171));

    private final String colourName;
    private final Color awtColour;

    private TekColor(String name, Color colour) {
        this.colourName = name;
        this.awtColour = colour;
    }

    /**
     * Returns the display name rather than the enum constant name.
     */
    @Override
    public String toString() {
        return colourName;
    }

    public Color getAwtColor() {
        return awtColour;
    }
}
