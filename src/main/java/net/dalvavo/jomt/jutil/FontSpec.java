/*
 * Holds an immutable font description whose style stays text; FontUtil reads it to build an AWT
 * font.
 */
package net.dalvavo.jomt.jutil;

/**
 * A font by name, style ("PLAIN", "BOLD", "ITALIC", "BOLDITALIC"), size, underline and
 * strike-through.
 */
public class FontSpec {

    private final String name;
    /**
     * Kept as text in any letter case, because FontUtil upper-cases it and looks for BOLD and
     * ITALIC in it; other words give a plain font.
     */
    private final String style;
    private final int size;
    private final boolean underlined;
    private final boolean struckthrough;

    public FontSpec(String name, String style, int size, boolean underlined, boolean struckthrough) {
        this.name = name;
        this.style = style;
        this.size = size;
        this.underlined = underlined;
        this.struckthrough = struckthrough;
    }

    public String getName() {
        return name;
    }

    public String getStyle() {
        return style;
    }

    public int getSize() {
        return size;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public boolean isStruckthrough() {
        return struckthrough;
    }
}
