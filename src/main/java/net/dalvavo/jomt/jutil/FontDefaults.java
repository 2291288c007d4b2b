/*
 * Builds a FontSpec from the name, style and size settings under a prefix; underline and
 * strike-through are always off.
 */
package net.dalvavo.jomt.jutil;

import app.layout.AppSettings;

/**
 * The default fonts of the application settings ("font.default.*", "font.element.*").
 */
public class FontDefaults {

    public static FontSpec getDefaultFont() {
        return read("font.default.");
    }

    public static FontSpec getElementDefaultFont() {
        return read("font.element.");
    }

    private static FontSpec read(String prefix) {
        AppSettings s = AppSettings.current;
        // A missing or non-numeric size setting makes parseInt throw a NumberFormatException.
        return new FontSpec(s.getString(prefix + "name"), s.getString(prefix + "style"),
                Integer.parseInt(s.getString(prefix + "size")), false, false);
    }
}
