package app.layout;

/**
 * Writes colour alpha values as style values on the 0-255 scale.
 */
public final class ColorAlphaConverter {

    private ColorAlphaConverter() {
    }

    public static String toAlphaValue(int alpha) {
        // No range check; values outside 0-255 are written as they are.
        return Integer.toString(alpha);
    }
}
