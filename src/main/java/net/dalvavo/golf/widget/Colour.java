/*
 * Wraps an AWT colour so that widgets and the layout's colour entries can share it; equals and
 * hashCode follow the wrapped colour, and toString gives the layout's hex text.
 */
package net.dalvavo.golf.widget;

import java.awt.Color;

import app.layout.ColorEntry;
import app.layout.ColorStrings;

/**
 * A colour with its alpha, as ColorFactory creates it.
 */
public class Colour implements WidgetColor, ColorEntry {

    private final Color color;

    public Colour(Color color) {
        this.color = color;
    }

    public Color toColor() {
        return color;
    }

    public int getAlpha() {
        return color.getAlpha();
    }

    @Override
    public boolean equals(Object o) {
        // Color equality compares the packed ARGB value, so two colours that differ only in alpha
        // are not equal.
        return o instanceof Colour && ((Colour) o).color.equals(color);
    }

    @Override
    public int hashCode() {
        return color.hashCode();
    }

    @Override
    public String toString() {
        return ColorStrings.toHexString(color);
    }
}
