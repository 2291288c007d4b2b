package app.layout;

import net.dalvavo.dd.di.DiagramElement;

/**
 * Entry points of the style lookup: an element's effective style value, its model and the style
 * preferences.
 */
public class StyleLookup {

    /**
     * Read once, at class initialisation, and shared by every caller of getPreferences.
     */
    private static final StylePreferences PREFERENCES = new StylePreferences(AppSettings.load("style-preferences.properties"));

    /** The value in effect: the element's own, its diagram's, the project's, else the default. */
    public static String getStyle(DiagramElement element, String key) {
        return StyleResolver.findStyleValue(element, key);
    }

    public static Object getModel(DiagramElement element) {
        return StyleResolver.findOwningModel(element);
    }

    public static StylePreferences getPreferences() {
        return PREFERENCES;
    }
}
