/*
 * Converts a FontSpec to an AWT Font, mapping its style text to style bits and its two flags to
 * text attributes.
 */
package net.dalvavo.jomt.jutil;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns font specs into AWT fonts.
 */
public class FontUtil {

    public static Font toFont(FontSpec spec) {
        String style = spec.getStyle().toUpperCase();
        // Substring checks make "BOLDITALIC" give BOLD|ITALIC and "PLAIN" give 0.
        int awtStyle = (style.contains("BOLD") ? Font.BOLD : 0) | (style.contains("ITALIC") ? Font.ITALIC : 0);
        Map<TextAttribute, Object> attributes = new HashMap<>();
        if (spec.isUnderlined()) {
            attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }
        if (spec.isStruckthrough()) {
            attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        }
        // With an empty attribute map, deriveFont keeps just the name, style and size.
        return new Font(spec.getName(), awtStyle, spec.getSize()).deriveFont(attributes);
    }
}
