package app.layout;

/**
 * Text helpers.
 */
public final class Strings {

    private Strings() {
    }

    /** The characters of the text; a label without text has none. */
    public static char[] toChars(String text) {
        // Null gives an empty array, never null.
        return text == null ? new char[0] : text.toCharArray();
    }
}
