package net.dalvavo.jmodel;

import java.awt.Color;
import java.util.Map;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.DiagramElement;

/**
 * Reads and writes the style map an element carries as its style.
 */
public class StyleAccessor {

    /** The style keys an element's style map may be collected for. */
    public static final String[] SUPPORTED_KEYS = {"line.width", "line.type", "line.arrow.type", "line.color",
            "shape", "fill.color", "font", "font.name", "font.style", "font.size", "font.color",
            "font.underlined", "font.struckthrough"};

    /** The element's style map; with create, one is made when the element has none. */
    protected static StyleMap styleMapOf(DiagramElement e, boolean create) {
        // With an existing map, or without create, nothing is made and the result is the map or
        // null.
        if (e.getStyle() instanceof StyleMap || !create) {
            // A style that is not a StyleMap reads as none, and without create it is left in
            // place.
            return e.getStyle() instanceof StyleMap ? (StyleMap) e.getStyle() : null;
        }
        // With create, any style that is not a StyleMap is replaced by a new, empty map.
        StyleMap map = (StyleMap) DIPackage.eINSTANCE.getEFactoryInstance().create(DIPackage.Literals.STYLE_MAP);
        e.setStyle(map);
        return map;
    }

    public static String getStyleValue(DiagramElement e, String key) {
        StyleMap map = styleMapOf(e, false);
        return map == null ? null : map.getStyles().get(key);
    }

    public static void setStyleValue(DiagramElement e, String key, String value) {
        // Creates a map when needed, so setting a value replaces any other kind of style.
        styleMapOf(e, true).getStyles().put(key, value);
    }

    public static void removeStyleValue(DiagramElement e, String key) {
        StyleMap map = styleMapOf(e, false);
        if (map != null) {
            // Removing a key that is absent leaves the map unchanged.
            map.getStyles().removeKey(key);
        }
    }

    public static void clearStyleValues(DiagramElement e) {
        StyleMap map = styleMapOf(e, false);
        if (map != null) {
            map.getStyles().clear();
        }
    }

    /** A live view of the element's styles; null when it has none and create is false. */
    public static Map<String, String> getStyleMap(DiagramElement e, boolean create) {
        StyleMap map = styleMapOf(e, create);
        // EMap.map() gives a java.util.Map view, and writes to it change the element's styles.
        return map == null ? null : map.getStyles().map();
    }

    /** Replaces the element's styles by the given ones. */
    public static void setStyleMap(DiagramElement e, Map<String, String> styles) {
        // Clearing first removes keys absent from styles; an element without a map gets one only
        // when styles is non-empty. The caller must not pass this element's own live map, because
        // clearing would empty it before the copy.
        clearStyleValues(e);
        for (Map.Entry<String, String> entry : styles.entrySet()) {
            setStyleValue(e, entry.getKey(), entry.getValue());
        }
    }

    /** Reads "#RRGGBB" (or any form Color.decode reads). */
    public static Color parseColor(String value) {
        // Color.decode throws NumberFormatException for text it cannot read and
        // NullPointerException for null; the result is always opaque, since alpha is kept under
        // its own key.
        return Color.decode(value);
    }
}
