package net.dalvavo.jmodel;

/**
 * Names derived from style keys.
 */
public class StyleKeys {

    /** The key of a colour's alpha: "fill.color" gives "fill.color.alpha". */
    public static String toAlphaKey(String colorKey) {
        // Adds a plain suffix without checking that the key names a colour.
        return colorKey + ".alpha";
    }
}
