/*
 * Builds style keys for mind-map elements, decides which keys and values each element type
 * accepts, and moves style values between elements and maps. buildKey and qualifiedKey turn a
 * plain key such as "line.color" into a type- and level-qualified key, which qualifiedKey prefixes
 * with the current theme name. getDefaultValue and getDiagramStyle use these keys to read theme,
 * diagram and preference defaults. collectStyles reads each supported key of an element into a
 * map, and applyStyles writes a map back, dropping entries that isAllowedValue rejects.
 */
package app.layout;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.model.StyleModel;
import net.dalvavo.golf.widget.WidgetColor;
import net.dalvavo.jomt.jutil.FontUtil;
import net.dalvavo.jomt.jutil.FontSpec;
import net.dalvavo.jomt.jutil.FontDefaults;
import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMLabel;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * スタイル関連の操作を提供するクラス
 */
public class MindMapStyles {

    /**
     * getDefaultValue returns this line width only for labels.
     */
    private static final String DEFAULT_LINE_WIDTH_VALUE = "1";

    public static Map<String, String> getStyleMap(DiagramElement element) {
        return MindMapStyleSupport.getStyleMap(element, false);
    }

    public static void applyStyleMap(DiagramElement element, Map<String, String> map) {
        MindMapStyleSupport.setStyleMap(element, map);
    }

    /**
     * MindMapStyleSupport.getFontSpec consults this method; while it returns false, stored font
     * styles are kept.
     */
    public static boolean forcesPlainStyle(DiagramElement element) {
        return false;
    }

    /**
     * 要素のモデルを取得
     * @param element
     */
    public static StyleModel getModel(DiagramElement element) {
        return (StyleModel) StyleLookup.getModel(element);
    }

    /**
     * Only keys with a non-null resolved value go into the map.
     */
    public static Map<String, String> collectStyles(DiagramElement element) {
        Map<String, String> result = new HashMap<String, String>();
        for (String key: listSupportedKeys(element)) {
            String value = resolveValue(element, key);
            if (value == null) {
                continue;
            }
            result.put(key, value);
        }
        return result;
    }

    /**
     * Keeps the order of SUPPORTED_KEYS, filtered by isSupportedKey for the element's type.
     */
    protected static List<String> listSupportedKeys(DiagramElement element) {
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < MindMapStyleSupport.SUPPORTED_KEYS.length; i++) {
            String key = MindMapStyleSupport.SUPPORTED_KEYS[i];
            if (isSupportedKey(element, key)) {
                result.add(key);
            }
        }
        return result;
    }

    protected static String resolveValue(DiagramElement element, String key) {
        if (element instanceof MMTopicShape) {
            // Topics report the resolved line colour as a hex string, so a colour inherited from a
            // parent or taken from the theme is collected as if it were set on the topic.
            if (key.equals("line.color")) {
                return ColorStrings.toHexString(MindMapStyleSupport.getLineColor(element).toColor());
            }
            if (key.equals("fill.color")) {
                // The fill colour is the raw stored value, so an unset fill stays out of the
                // collected map.
                return MindMapStyleSupport.getStyleOrNull(element, key);
            }
            String value = getOwnStyle(element, key);
            // An unset fill flag is reported as "false" instead of being left out.
            if (key.equals("isfilled.color") && value == null) {
                return String.valueOf(false);
            }
            return value;
        } else {
            return getOwnStyle(element, key);
        }
    }

    public static String getStyle(DiagramElement e, String key) {
        return MindMapStyleSupport.getStyleValue(e, key);
    }

    public static void setStyle(DiagramElement e, String key, String value) {
        MindMapStyleSupport.setStyleValue(e, key, value);
    }

    public static void removeStyle(DiagramElement e, String key) {
        MindMapStyleSupport.removeStyleValue(e, key);
    }

    public static void clearStyles(DiagramElement e) {
        MindMapStyleSupport.clearStyleValues(e);
    }

    /**
     * Topics, boundaries, branch edges and link edges each have a fixed key list. A label owned by
     * a link edge accepts "font.color". Other elements, and labels with another key or owner,
     * reach the last branch, where a key counts as supported only if a value is already stored.
     */
    public static boolean isSupportedKey(DiagramElement element, String key) {
        if (element instanceof MMTopicShape) {
            return key.equals("line.width") || key.equals("shape") ||
                    key.equals("font.name") || key.equals("font.size") ||
                    key.equals("font.color") || key.equals("font.struckthrough") ||
                    key.equals("font.style") || key.equals("font.underlined") ||
                    key.equals("font") || key.equals("fill.color") ||
                    key.equals("line.color");
        } else if (element instanceof MMBoundaryShape) {
            return key.equals("line.width") || key.equals("shape") ||
                    key.equals("fill.color") ||
                    key.equals("line.color");
        } else if (element instanceof MMBranchEdge) {
            return key.equals("line.width") || key.equals("shape") || key.equals("line.color");
        } else if (element instanceof MMLinkEdge) {
            return key.equals("line.width") || key.equals("line.type") ||
                    key.equals("line.arrow.type") || key.equals("line.color");
        } else if (element instanceof MMLabel
                   && element.getOwner() instanceof MMLinkEdge
                   && key.equals("font.color")) {
            return true;
        } else {
            return getStyle(element, key) != null;
        }
    }

    public static String getOwnStyle(DiagramElement element, String key) {
        return StyleLookup.getStyle(element, key);
    }

    /**
     * Examples with a theme maximum level of 3: a level-5 topic with "fill.color" gives
     * "topic.fill.color.3". A branch edge whose source is at level 0 gives "edge.line.color.1", a
     * label gives "rect.line.color" and a diagram gives null.
     */
    public static String buildKey(DiagramElement element, String key) {
        if (element instanceof Diagram) {
            return null;
        }
        if (element instanceof MMTopicShape) {
            int maxLevel = MindMapTheme.getMaxLevel(element);
            return "topic." + key + "." +
                   Math.min(((MMTopicShape)element).getLevel(), maxLevel);
        }
        if (element instanceof MMBranchEdge) {
            int maxLevel = MindMapTheme.getMaxLevel(element);
            return "edge." + key + "." +
                   Math.min(getEdgeDepth((MMBranchEdge)element), maxLevel);
        }
        if (element instanceof MMBoundaryShape) {
            return "boundary." + key;
        }
        if (element instanceof MMLinkEdge) {
            return "link." + key;
        }
        if (element instanceof MMLabel) {
            return "rect." + key;
        }
        return key;
    }

    /**
     * A missing source counts as depth 1, the same as an edge from a level-0 source.
     */
    public static int getEdgeDepth(MMBranchEdge edge) {
        if (edge.getSourceTopic() == null) {
            return 1;
        }
        return edge.getSourceTopic().getLevel() + 1;
    }

    public static String passthroughKey(DiagramElement element, String key) {
        return key;
    }

    /**
     * For example, a link edge gives "<theme>.link.line.color"; labels, diagrams and other
     * elements keep the plain key.
     */
    public static String qualifiedKey(DiagramElement element, String key) {
        if (element instanceof MMTopicShape
          || element instanceof MMBranchEdge
          || element instanceof MMBoundaryShape
          || element instanceof MMLinkEdge) {
            return MindMapTheme.getCurrent().getName() + "." + buildKey(element, key);
        }
        return key;
    }

    /**
     * Reads the level-qualified key from the element's diagram, so topics deeper than the theme's
     * maximum level share the deepest entry. Returns null when BoundsUtil finds no diagram.
     */
    public static String getDiagramStyle(DiagramElement e, String key) {
        Diagram diagram = BoundsUtil.getDiagram(e);
        if (diagram != null) {
            return getStyle(diagram, buildKey(e, key));
        }
        return null;
    }

    /**
     * A null model gives null; the key is passed through unchanged.
     */
    public static String getModelStyle(DiagramElement element, StyleModel m, String key) {
        if (m != null) {
            return m.getStyle(passthroughKey(element, key));
        }
        return null;
    }

    /**
     * Diagrams use font or preference fallbacks, the four mind-map element types use the current
     * theme, and labels have fixed defaults for the line and fill keys.
     */
    public static String getDefaultValue(DiagramElement e, String key) {
        if (e instanceof Diagram) {
            return getFallbackValue(e, key);
        } else if (e instanceof MMTopicShape
                || e instanceof MMBranchEdge
                || e instanceof MMBoundaryShape
                || e instanceof MMLinkEdge) {
            return MindMapTheme.getCurrent().getValue(qualifiedKey(e, key));
        } else if (e instanceof MMLabel) {
            if (key.equals("line.width")) {
                return DEFAULT_LINE_WIDTH_VALUE;
            }
            if (key.equals("line.type")) {
                return "line";
            }
            if (key.equals("line.color")) {
                return "#000000";
            }
            if (key.equals("fill.color")) {
                return "#FFFFFF";
            }
            // An explicit null here keeps "rect.type" from reaching the preference lookup.
            if (key.equals("rect.type")) {
                return null;
            }
            return getFallbackValue(e, key);
        } else {
            return key;
        }
    }

    private static String getFallbackValue(DiagramElement element,
                                           String key) {
        // The three font keys come from FontDefaults; every other key is looked up in the
        // preferences under the qualified key.
        if (key.equals("font.name")) {
            return getFontDefault(key);
        }
        if (key.equals("font.style")) {
            return getFontDefault(key);
        }
        if (key.equals("font.size")) {
            return getFontDefault(key);
        }
        StylePreferences prefs = StyleLookup.getPreferences();
        if (prefs == null) {
            return null;
        }
        // Any exception from the preferences reads as no value.
        try {
            return prefs.getString(qualifiedKey(element, key));
        }  catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null for any key other than the three font keys.
     */
    private static String getFontDefault(String key) {
        FontSpec spec = FontDefaults.getDefaultFont();
        if (key.equals("font.name")) {
            return spec.getName();
        }
        if (key.equals("font.style")) {
            return spec.getStyle();
        }
        if (key.equals("font.size")) {
            return String.valueOf(spec.getSize());
        }
        return null;
    }

    /**
     * A null map is ignored. Each entry is written on its own, and rejected entries are skipped
     * without notice.
     */
    public static void applyStyles(DiagramElement element, Map<String, String> map) {
        if (map == null) {
            return;
        }
        Iterator<String> iter = map.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = map.get(key);
            if (isAllowedValue(element, key, value)) {
                setStyle(element, key, value);
            }
        }
    }

    /**
     * For a topic or branch edge "shape" key, the list of allowed values alone decides: a root
     * topic rejects "line", while a non-root topic accepts it. For every other key only
     * isSupportedKey is checked and the value is not inspected.
     */
    protected static boolean isAllowedValue(DiagramElement element, String key, String value) {
        if (element instanceof MMTopicShape) {
            if (key.equals("shape")) {
                String[] validValues = {"line", "rounded_rectangle"};
                if (((MMTopicShape)element).isRoot()) {
                    validValues = new String[] {"rounded_rectangle"};
                }
                return Arrays.asList(validValues).contains(value);
            }
        } else if (element instanceof MMBranchEdge) {
            if (key.equals("shape")) {
                String[] validValues = {"bezier", "linear", "sharpBezier", "sharpLinear"};
                return Arrays.asList(validValues).contains(value);
            }
        }
        return isSupportedKey(element, key);
    }

    public static Font getFont(DiagramElement element) {
        return FontUtil.toFont(MindMapStyleSupport.getFontSpec(element));
    }

    public static void setFillColor(DiagramElement element, WidgetColor color) {
        if (color == null) {
            return;
        }
        // The comparison is against the resolved colour, which includes diagram and theme
        // defaults. Setting a colour equal to what the element already shows stores nothing, so
        // the element keeps following its defaults.
        WidgetColor oldColor = MindMapStyleSupport.getFillColor(element);
        if (oldColor == null) {
            MindMapStyleSupport.setFillColor(element, color);
            return;
        }
        if (color.equals(oldColor)) {
            return;
        }
        MindMapStyleSupport.setFillColor(element, color);
    }

    public static void setFontColor(DiagramElement element, WidgetColor color) {
        // Element types that do not support "font.color" are left unchanged without notice.
        if (isSupportedKey(element, "font.color")) {
            MindMapStyleSupport.setFontColorValue(element, color);
        }
    }

}
