package app.layout;

import java.awt.Color;

/**
 * Text forms of colours.
 */
public class ColorStrings {

    /** "#RRGGBB" in upper case. */
    public static String toHexString(Color color) {
        // Alpha is dropped; for example, Color(255,128,0) gives "#FF8000".
        return String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
    }
}
