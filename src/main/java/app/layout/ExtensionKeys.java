package app.layout;

/**
 * Keys of the values that extensions contribute for a kind of element.
 */
public final class ExtensionKeys {

    /** The URL naming the element kind, used as its type key. */
    public static final String URL_KEY = "url";

    /**
     * No instances: the class only holds key constants.
     */
    private ExtensionKeys() {
    }
}
