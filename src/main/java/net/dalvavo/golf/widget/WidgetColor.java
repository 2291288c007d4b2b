package net.dalvavo.golf.widget;

import java.awt.Color;

/**
 * A colour as the drawing widgets take it; its text form is "#RRGGBB".
 */
public interface WidgetColor {

    /**
     * Colour returns the AWT colour it wraps.
     */
    Color toColor();
}
