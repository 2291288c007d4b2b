package net.dalvavo.golf.widget;

import java.awt.Color;

/**
 * Creates widget colours.
 */
public class ColorFactory {

    /**
     * One shared instance, which keeps no state.
     */
    private static final ColorFactory INSTANCE = new ColorFactory();

    public static ColorFactory getInstance() {
        return INSTANCE;
    }

    /** A null colour gives null. */
    public Colour create(Color color) {
        // Each call wraps the colour in a new Colour; equal colours give equal but distinct
        // objects.
        return color == null ? null : new Colour(color);
    }
}
