/*
 * Reads and writes mind-map style values on diagram elements as strings, and converts them to
 * colours, fonts, numbers, alpha values and arrow counts. Resolved colour getters such as
 * getLineColor, getFillColor and getFontColor go through resolveStyleColor. It tries the element's
 * own value first. For line colours it then tries the parent topic chain, then a type- and
 * level-qualified key on the owning diagram through resolveColor, and finally the current theme
 * through resolveDefaultColor. Numeric getters return -1 and getAlpha returns 1.0 when a key is
 * unset, and getFontSpec tests size against -1 to fall back to the default font. Setting or
 * clearing a line colour also calls refreshInheritedColors when the diagram enables line-colour
 * inheritance, except on floating topics.
 */
package app.layout;

import java.awt.Color;
import java.awt.Font;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.golf.widget.ColorFactory;
import net.dalvavo.golf.widget.WidgetColor;
import net.dalvavo.jmodel.StyleKeys;
import net.dalvavo.jmodel.StyleAccessor;
import net.dalvavo.jomt.jutil.FontUtil;
import net.dalvavo.jomt.jutil.FontSpec;
import net.dalvavo.jomt.jutil.FontDefaults;
import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMTopicShape;

public class MindMapStyleSupport
extends StyleAccessor {
    /**
     * These prefixes are the same strings that resolveColor puts before a key when it reads the
     * diagram, as in "topic." + "line.color" + ".2".
     */
    public static final String TOPIC_PREFIX = "topic.";
    public static final String EDGE_PREFIX = "edge.";
    public static final String LINK_PREFIX = "link.";
    public static final String BOUNDARY_PREFIX = "boundary.";
    public static final String FILL_COLOR = "fill.color";
    public static final String FILL_PATTERN = "fill.pattern";
    public static final String FILL = "fill";
    public static final String FONT = "font";
    public static final String MARGIN_TOP = "margin.top";
    public static final String MARGIN_BOTTOM = "margin.bottom";
    public static final String MARGIN_LEFT = "margin.left";
    public static final String MARGIN_RIGHT = "margin.right";
    public static final String PREFERRED_WIDTH = "preferred_width";
    public static final String SUBTOPIC_ALIGNMENT = "subtopic.alignment";
    public static final String SUBTOPIC_GROWTH_DIRECTION = "subtopic.growth_direction";
    public static final String SPREAD = "spread";
    public static final String BIND = "bind";
    /**
     * Several value constants share one string, such as TOP, TOP_POSITION and TOP_ALIGNMENT, which
     * are all "top", so a stored value cannot show which constant wrote it.
     */
    public static final String LEFT_AND_RIGHT = "left_and_right";
    public static final String RIGHT = "right";
    public static final String TOP = "top";
    public static final String BOTTOM = "bottom";
    public static final String NONE = "none";
    public static final String TOP_POSITION = "top";
    public static final String BOTTOM_POSITION = "bottom";
    public static final String LEFT_POSITION = "left";
    public static final String RIGHT_POSITION = "right";
    public static final String TOP_ALIGNMENT = "top";
    public static final String CENTER_ALIGNMENT = "center";
    public static final String BOTTOM_ALIGNMENT = "bottom";
    public static final String LEFT_ALIGNMENT = "left";
    public static final String CENTER_HORIZONTAL_ALIGNMENT = "center";
    public static final String RIGHT_ALIGNMENT = "right";
    public static final String TRUE_VALUE = "true";
    public static final String FALSE_VALUE = "false";
    public static final String VERTICAL = "vertical";
    public static final String CURVED = "curved";
    public static final String ANGLED = "angled";
    public static final String INCLINED = "inclined";
    public static final String DECLINED = "declined";
    public static final String UP = "up";
    public static final String DOWN = "down";
    public static final String CENTER_DIRECTION = "center";
    public static final String BEZIER = "bezier";
    public static final String LINEAR = "linear";
    public static final String SHARP_BEZIER = "sharpBezier";
    public static final String SHARP_LINEAR = "sharpLinear";
    public static final String CLOUD = "cloud";
    public static final String STRAIGHT_LINE = "straightLine";
    public static final String ROUNDED_LINE = "roundedLine";

    /**
     * The value is stored on the diagram under the key that isLineColorInherited reads. Passing
     * "true" in any letter case turns on the parent-chain lookup in resolveStyleColor, and any
     * other string reads back as false.
     */
    public static void setLineColorInheritance(Diagram diagram, String value) {
        MindMapStyleSupport.setDiagramStyle(diagram, "line.color.inheritance", value);
    }

    public static String getShape(DiagramElement e) {
        return MindMapStyleSupport.getStyle(e, "shape");
    }

    public static void refreshInheritedColors(DiagramElement e) {
        if (e instanceof MMTopicShape || e instanceof MMBranchEdge) {
            if (e instanceof MMBranchEdge) {
                e = ((MMBranchEdge)e).getSourceTopic();
            }
            if (e instanceof MMTopicShape) {
                for (MMTopicShape child : ((MMTopicShape)e).getChildren()) {
                    // 戻り値は使われない
                    if (MindMapStyleSupport.getOwnLineColor(child) == null) {
                    }
                    if (MindMapStyleSupport.getOwnLineColor(child.getParentTopic()) == null) {
                    }
                }
            }
        }
    }

    /**
     * Returns only the value stored on the element itself, with no parent, diagram or theme
     * fallback, so null means it is not set on this element.
     */
    public static WidgetColor getOwnLineColor(DiagramElement e) {
        return MindMapStyleSupport.getColorValue(e, "line.color");
    }

    /**
     * The result may come from a parent topic, the diagram or the theme, following the order in
     * resolveStyleColor.
     */
    public static WidgetColor getLineColor(DiagramElement e) {
        return MindMapStyleSupport.resolveStyleColor(e, "line.color");
    }

    /**
     * Returns -1 when the ratio is unset, following the getDouble convention.
     */
    public static double getControlPoint1Ratio(DiagramElement e) {
        return MindMapStyleSupport.getDouble(e, "control_point1.ratio");
    }

    public static double getControlPoint2Ratio(DiagramElement e) {
        return MindMapStyleSupport.getDouble(e, "control_point2.ratio");
    }

    public static WidgetColor getFillColor(DiagramElement e) {
        return MindMapStyleSupport.resolveStyleColor(e, "fill.color");
    }

    public static double getHorizontalSpace(DiagramElement e) {
        return MindMapStyleSupport.getDouble(e, "space.horizontal");
    }

    public static double getIconPadding(DiagramElement e) {
        return MindMapStyleSupport.getDouble(e, "icon.padding");
    }

    public static double getVerticalSpace(DiagramElement e) {
        return MindMapStyleSupport.getDouble(e, "space.vertical");
    }

    public static WidgetColor getFontColor(DiagramElement e) {
        return MindMapStyleSupport.resolveStyleColor(e, "font.color");
    }

    public static String getConnectionType(DiagramElement e) {
        return MindMapStyleSupport.getStyle(e, "connection_type");
    }

    public static String getGrowthDirection(DiagramElement e) {
        // A global application setting overrides every element: while
        // "mindmap.add_topic_same_side" is on, the growth direction reads as "right" whatever the
        // element stores.
        if (AppSettings.current.getBoolean("mindmap.add_topic_same_side")) {
            return "right";
        }
        return MindMapStyleSupport.getStyle(e, "growth_direction");
    }

    public static String getImageStyle(DiagramElement e) {
        return MindMapStyleSupport.getStyle(e, "image.style");
    }

    public static String getVerticalTextAlignment(DiagramElement e) {
        return MindMapStyleSupport.getStyle(e, "text.vertical.alignment");
    }

    public static String getHorizontalTextAlignment(DiagramElement e) {
        return MindMapStyleSupport.getStyle(e, "text.horizontal.alignment");
    }

    /**
     * Values written here on the diagram are the ones resolveColor and isLineColorInherited later
     * read back from an element's owner.
     */
    public static void setDiagramStyle(Diagram diagram, String key, String value) {
        MindMapStyleSupport.setStyleValue(diagram, key, value);
    }

    /**
     * Reads a colour from the element's owning diagram. The key is qualified by element type and,
     * for topics and branch edges, by depth capped at the theme's maximum level. Returns null when
     * nothing is stored.
     */
    private static Color resolveColor(DiagramElement e, String key) {
        String keyBase;
        int maxLevel;
        int level;
        // An element without an owner has no diagram to read from.
        if (e.getOwner() == null) {
            return null;
        }
        String styleKey = null;
        if (e instanceof MMTopicShape) {
            level = ((MMTopicShape)e).getLevel();
            maxLevel = MindMapTheme.getMaxLevel(e);
            // Example with key "line.color" and a theme maximum level of 3: a level-2 topic reads
            // "topic.line.color.2". A level-5 topic first checks its own value and otherwise reads
            // "topic.line.color.3".
            if (level <= maxLevel) {
                keyBase = "topic." + key + ".";
                styleKey = keyBase + level;
            } else {
                // Beyond the deepest themed level, the element's own value takes priority over the
                // deepest level's diagram key.
                WidgetColor c = MindMapStyleSupport.getColorValue(e, key);
                if (c != null) {
                    return c.toColor();
                }
                styleKey = "topic." + key + "." + maxLevel;
            }
        } else if (e instanceof MMBranchEdge) {
            // Edges take their level from the target topic, so an edge into a level-2 topic reads
            // "edge.<key>.2".
            level = ((MMBranchEdge)e).getTargetTopic().getLevel();
            maxLevel = MindMapTheme.getMaxLevel(e);
            if (level <= maxLevel) {
                keyBase = "edge." + key + ".";
                styleKey = keyBase + level;
            } else {
                WidgetColor c = MindMapStyleSupport.getColorValue(e, key);
                if (c != null) {
                    return c.toColor();
                }
                styleKey = "edge." + key + "." + maxLevel;
            }
        } else if (e instanceof MMBoundaryShape) {
            // Boundaries and links use one key each, with no level suffix.
            styleKey = "boundary." + key;
        } else if (e instanceof MMLinkEdge) {
            styleKey = "link." + key;
        }
        String c = MindMapStyles.getStyle(e.getOwner(), styleKey);
        if (c == null) {
            return null;
        }
        return MindMapStyleSupport.parseColor(c);
    }

    /**
     * Builds the theme key as the theme name, a dot and the result of buildKey. For example, a
     * level-5 topic with a maximum level of 3 gives "<theme>.topic.fill.color.3". For branch
     * edges, buildKey counts depth as the source topic's level plus one. Returns null when the
     * theme has no entry for the key.
     */
    private static Color resolveDefaultColor(DiagramElement e, String key) {
        String fullKey = MindMapTheme.getCurrent().getName() + "." + MindMapStyles.buildKey(e, key);
        String color = MindMapTheme.getCurrent().getValue(fullKey);
        if (color == null) {
            return null;
        }
        return MindMapStyleSupport.parseColor(color);
    }

    /**
     * Also returns false when the topic has no sub-shape.
     */
    public static boolean isShapeVisible(MMTopicShape topic) {
        if (topic.getSubShape() != null) {
            return topic.getSubShape().isVisible();
        }
        return false;
    }

    /**
     * Does nothing when the topic has no sub-shape.
     */
    public static void setShapeVisible(MMTopicShape topic, boolean visible) {
        if (topic.getSubShape() != null) {
            topic.getSubShape().setVisible(visible);
        }
    }

    /**
     * Lookup order: the element's own value, then the parent chain's line colour, then the
     * diagram-level key, then the theme default. The parent chain applies only to "line.color" on
     * topics with a parent and branch edges whose source is not the root, and only when the diagram
     * enables inheritance.
     */
    private static WidgetColor resolveStyleColor(DiagramElement e, String key) {
        WidgetColor color = MindMapStyleSupport.getColorValue(e, key);
        if (color == null) {
            // Because && binds tighter than ||, this test means: the key is "line.color" and the
            // element is either a non-top topic or any branch edge.
            if (key.equals("line.color") && (e instanceof MMTopicShape && !((MMTopicShape)e).isTop() || e instanceof MMBranchEdge)) {
                // The inheritance flag is read from the owning diagram, not from the element.
                boolean inherited = MindMapStyleSupport.isLineColorInherited((Diagram)e.getOwner());
                // Edges that leave the root are excluded, so first-level branches take diagram or
                // theme colours instead of the root's line colour.
                if ((!(e instanceof MMBranchEdge) || !((MMBranchEdge)e).getSourceTopic().isRoot()) && inherited) {
                    return MindMapStyleSupport.resolveInheritedLineColor(e, key);
                }
            }
            // The diagram-level key is tried first, and the theme default is used only when the
            // diagram has no value.
            Color baseColor = MindMapStyleSupport.resolveColor(e, key);
            if (baseColor == null) {
                return ColorFactory.getInstance().create(MindMapStyleSupport.resolveDefaultColor(e, key));
            }
            return ColorFactory.getInstance().create(baseColor);
        }
        return color;
    }

    /**
     * Walks up parent topics until one has its own colour. A topic without a parent (the root or a
     * floating topic), or an edge from the root, falls back to resolveStyleColor. Such a topic skips
     * the inheritance branch there, so the walk ends.
     */
    private static WidgetColor resolveInheritedLineColor(DiagramElement e, String key) {
        MMTopicShape parentTopic = null;
        if (e instanceof MMTopicShape) {
            MMTopicShape topic = (MMTopicShape)e;
            if (topic.isTop()) {
                return MindMapStyleSupport.resolveStyleColor(e, key);
            }
            parentTopic = topic.getParentTopic();
        } else if (e instanceof MMBranchEdge && (parentTopic = ((MMBranchEdge)e).getSourceTopic()).isRoot()) {
            return MindMapStyleSupport.resolveStyleColor(e, key);
        }
        // Only the parent's own value counts at this step. Diagram and theme colours come in only
        // once the walk reaches a top topic and resolveStyleColor handles it.
        WidgetColor c = MindMapStyleSupport.getColorValue(parentTopic, key);
        if (c != null) {
            return c;
        }
        // Example: a level-3 topic has no colour, its level-2 parent has none, and the level-1
        // grandparent has red stored. The recursive call for the level-2 topic finds red on the
        // grandparent and returns it.
        return MindMapStyleSupport.resolveInheritedLineColor(parentTopic, key);
    }

    /**
     * These defaults are shared by both apply methods below and are not final.
     */
    private static String defaultFontName = "Dialog";
    private static String defaultFontStyle = "PLAIN";
    private static int defaultFontSize = 12;

    /**
     * Seeds font name, style and size for topic levels 0, 1 and 2 on the owner, sets
     * "use_custom_color" to false and turns line-colour inheritance on. Levels above 2 get no
     * entry here.
     */
    public static void applyDefaultFontStyles(IStyleMapOwner owner) {
        owner.setStyle("topic.font.name.0", defaultFontName);
        owner.setStyle("topic.font.style.0", defaultFontStyle);
        owner.setStyle("topic.font.size.0", String.valueOf(defaultFontSize));
        owner.setStyle("topic.font.name.1", defaultFontName);
        owner.setStyle("topic.font.style.1", defaultFontStyle);
        owner.setStyle("topic.font.size.1", String.valueOf(defaultFontSize));
        owner.setStyle("topic.font.name.2", defaultFontName);
        owner.setStyle("topic.font.style.2", defaultFontStyle);
        owner.setStyle("topic.font.size.2", String.valueOf(defaultFontSize));
        owner.setStyle("use_custom_color", "false");
        owner.setStyle("line.color.inheritance", "true");
    }

    /**
     * Writes the same nine font entries and two flags as applyDefaultFontStyles, but through
     * setStyleValue on an element instead of IStyleMapOwner.setStyle.
     */
    public static void applyDefaultFonts(DiagramElement e) {
        MindMapStyleSupport.setStyleValue(e, "topic.font.name.0", defaultFontName);
        MindMapStyleSupport.setStyleValue(e, "topic.font.style.0", defaultFontStyle);
        MindMapStyleSupport.setStyleValue(e, "topic.font.size.0", String.valueOf(defaultFontSize));
        MindMapStyleSupport.setStyleValue(e, "topic.font.name.1", defaultFontName);
        MindMapStyleSupport.setStyleValue(e, "topic.font.style.1", defaultFontStyle);
        MindMapStyleSupport.setStyleValue(e, "topic.font.size.1", String.valueOf(defaultFontSize));
        MindMapStyleSupport.setStyleValue(e, "topic.font.name.2", defaultFontName);
        MindMapStyleSupport.setStyleValue(e, "topic.font.style.2", defaultFontStyle);
        MindMapStyleSupport.setStyleValue(e, "topic.font.size.2", String.valueOf(defaultFontSize));
        MindMapStyleSupport.setStyleValue(e, "use_custom_color", "false");
        MindMapStyleSupport.setStyleValue(e, "line.color.inheritance", "true");
    }

    public static Font getFont(DiagramElement e) {
        return FontUtil.toFont(MindMapStyleSupport.getFontSpec(e));
    }

    /**
     * Each part falls back on its own to the element default font. For example, a stored size of
     * 14 with no stored name gives the default name at size 14.
     */
    public static FontSpec getFontSpec(DiagramElement e) {
        FontSpec spec = FontDefaults.getElementDefaultFont();
        String name = MindMapStyleSupport.getStyle(e, "font.name");
        if (name == null) {
            name = spec.getName();
        }
        String style = MindMapStyleSupport.getStyle(e, "font.style");
        if (style == null) {
            style = spec.getStyle();
        }
        // This check runs after the fallback, so it also overrides a style that the element
        // stores.
        if (MindMapStyles.forcesPlainStyle(e)) {
            style = "PLAIN";
        }
        // getInt reports a missing size as -1, so a stored "-1" is treated the same as a missing
        // size.
        int size = MindMapStyleSupport.getInt(e, "font.size");
        if (size == -1) {
            size = spec.getSize();
        }
        // A missing underline or strike-through flag reads as false.
        boolean underline = MindMapStyleSupport.getBoolean(e, "font.underlined");
        boolean strike = MindMapStyleSupport.getBoolean(e, "font.struckthrough");
        return new FontSpec(name, style, size, underline, strike);
    }

    /**
     * A null element gives null instead of failing. Reads go through MindMapStyles.getOwnStyle,
     * while getBoolean and getColorValue read through MindMapStyles.getStyle.
     */
    public static String getStyle(DiagramElement e, String key) {
        if (e == null) {
            return null;
        }
        return MindMapStyles.getOwnStyle(e, key);
    }

    public static boolean getBoolean(DiagramElement e, String key) {
        if (e == null) {
            return false;
        }
        String style = MindMapStyles.getStyle(e, key);
        if (style == null) {
            return false;
        }
        // Boolean.valueOf returns true only for "true", ignoring case; any other text, such as
        // "yes", gives false.
        return Boolean.valueOf(style);
    }

    public static int getInt(DiagramElement e, String key) {
        int ret = -1;
        String str = MindMapStyleSupport.getStyle(e, key);
        if (str != null) {
            // A non-numeric stored value throws NumberFormatException; only a missing value gives
            // -1.
            ret = Integer.valueOf(str);
        }
        return ret;
    }

    public static int getLineWidth(DiagramElement e) {
        return MindMapStyleSupport.getInt(e, "line.width");
    }

    /**
     * Uses the same -1 convention as getInt, but parses with Double.valueOf.
     */
    protected static double getDouble(DiagramElement e, String key) {
        double ret = -1.0;
        String str = MindMapStyleSupport.getStyle(e, key);
        if (str != null) {
            ret = Double.valueOf(str);
        }
        return ret;
    }

    /**
     * Returns false when the diagram has no inheritance flag.
     */
    public static boolean isLineColorInherited(Diagram diagram) {
        return MindMapStyleSupport.getBoolean(diagram, "line.color.inheritance");
    }

    /**
     * Returns only the element's own font colour; getFontColor instead resolves through the
     * diagram and the theme.
     */
    public static WidgetColor getTextColor(DiagramElement e) {
        return MindMapStyleSupport.getColorValue(e, "font.color");
    }

    /**
     * Returns null when the key is unset; otherwise the stored string is parsed and wrapped by
     * ColorFactory.
     */
    public static WidgetColor getColorValue(DiagramElement e, String key) {
        String color = MindMapStyles.getStyle(e, key);
        if (color == null) {
            return null;
        }
        return ColorFactory.getInstance().create(MindMapStyleSupport.parseColor(color));
    }

    public static float getFillAlpha(DiagramElement e) {
        return MindMapStyleSupport.getAlpha(e, "fill.color.alpha");
    }

    /**
     * The alpha is stored as hex text: "80" gives 128 / 255 ≈ 0.502 and "ff" gives 1.0. A missing
     * value means fully opaque, and text that is not hex makes Integer.parseInt throw.
     */
    public static float getAlpha(DiagramElement e, String key) {
        String value = MindMapStyleSupport.getStyle(e, key);
        if (value != null) {
            return (float)Integer.parseInt(value, 16) / 255.0f;
        }
        return 1.0f;
    }

    /**
     * Returns only the element's own fill colour, unlike getFillColor.
     */
    public static WidgetColor getRawFillColor(DiagramElement e) {
        return MindMapStyleSupport.getColorValue(e, "fill.color");
    }

    /**
     * "startarrow" and "botharrow" give 1; "noarrow", "endarrow", a missing value or any other
     * string give 0.
     */
    public static int getStartArrowCount(DiagramElement e) {
        String arrowType = MindMapStyleSupport.getLineArrowType(e);
        if (arrowType == null) {
            return 0;
        }
        if (arrowType.equals("noarrow")) {
            return 0;
        }
        if (arrowType.equals("endarrow")) {
            return 0;
        }
        if (arrowType.equals("startarrow")) {
            return 1;
        }
        if (arrowType.equals("botharrow")) {
            return 1;
        }
        return 0;
    }

    public static String getLineArrowType(DiagramElement e) {
        return MindMapStyleSupport.getStyleOrNull(e, "line.arrow.type");
    }

    /**
     * Reads through getStyleValue instead of getStyle, and returns -1 when the key is unset.
     */
    public static double getDoubleStyle(DiagramElement e, String key) {
        double ret = -1.0;
        String str = MindMapStyleSupport.getStyleValue(e, key);
        if (str != null) {
            ret = Double.valueOf(str);
        }
        return ret;
    }

    /**
     * Uses the same -1 convention as getDoubleStyle, but parses with Float.valueOf.
     */
    public static float getFloatStyle(DiagramElement e, String key) {
        float ret = -1.0f;
        String str = MindMapStyleSupport.getStyleValue(e, key);
        if (str != null) {
            ret = Float.valueOf(str).floatValue();
        }
        return ret;
    }

    /**
     * A null element gives null; otherwise the call is a direct getStyleValue read.
     */
    public static String getStyleOrNull(DiagramElement e, String key) {
        if (e == null) {
            return null;
        }
        return MindMapStyleSupport.getStyleValue(e, key);
    }

    /**
     * Returns -1 both for a null element and for an unset key; a stored non-numeric value throws.
     */
    public static int getIntStyle(DiagramElement e, String key) {
        if (e == null) {
            return -1;
        }
        String str = MindMapStyleSupport.getStyleValue(e, key);
        if (str == null) {
            return -1;
        }
        return Integer.valueOf(str);
    }

    /**
     * "endarrow" and "botharrow" give 1; everything else, including a missing value, gives 0.
     */
    public static int getEndArrowCount(DiagramElement e) {
        String arrowType = MindMapStyleSupport.getLineArrowType(e);
        if (arrowType == null) {
            return 0;
        }
        if (arrowType.equals("noarrow")) {
            return 0;
        }
        if (arrowType.equals("botharrow")) {
            return 1;
        }
        if (arrowType.equals("endarrow")) {
            return 1;
        }
        if (arrowType.equals("startarrow")) {
            return 0;
        }
        return 0;
    }

    /**
     * The colour is stored before the floating-topic check, so a floating topic keeps the new
     * colour and only the refresh is skipped.
     */
    public static void setLineColor(DiagramElement element, WidgetColor color) {
        MindMapStyleSupport.setColor(element, color, "line.color");
        if (element instanceof MMTopicShape && ((MMTopicShape)element).isFloating()) {
            return;
        }
        if (MindMapStyleSupport.isLineColorInherited((MMDiagram)element.getOwner())) {
            MindMapStyleSupport.refreshInheritedColors(element);
        }
    }

    /**
     * A null colour writes nothing, so this method cannot clear a value; clearLineColor and
     * clearStyle do that.
     */
    public static void setColor(DiagramElement e, WidgetColor color, String key) {
        if (color == null) {
            return;
        }
        MindMapStyleSupport.putStyle(e, key, color.toString());
        String alphaValue = HexStrings.toHex(((ColorEntry) color).getAlpha());
        // After the colour, the alpha is written as hex under a separate key derived from the
        // colour key.
        String alphaKey = StyleKeys.toAlphaKey(key);
        MindMapStyleSupport.putStyle(e, alphaKey, alphaValue);
    }

    public static void putStyle(DiagramElement e, String key, String value) {
        MindMapStyleSupport.setStyleValue(e, key, value);
    }

    /**
     * Removes only the element's own value, after which getLineColor falls back to the parent, the
     * diagram or the theme. Floating topics skip the refresh, as in setLineColor.
     */
    public static void clearLineColor(DiagramElement element) {
        MindMapStyleSupport.removeStyleValue(element, "line.color");
        if (element instanceof MMTopicShape && ((MMTopicShape)element).isFloating()) {
            return;
        }
        if (MindMapStyleSupport.isLineColorInherited((Diagram)element.getOwner())) {
            MindMapStyleSupport.refreshInheritedColors(element);
        }
    }

    public static String getRectType(DiagramElement e) {
        if (e == null) {
            return null;
        }
        return MindMapStyleSupport.getStyle(e, "rect.type");
    }

    public static String getLineType(DiagramElement e) {
        if (e == null) {
            return null;
        }
        return MindMapStyleSupport.getStyle(e, "line.type");
    }

    /**
     * Reads the same key as getLineArrowType, but through getStyle instead of getStyleValue.
     */
    public static String getArrowType(DiagramElement e) {
        if (e == null) {
            return null;
        }
        return MindMapStyleSupport.getStyle(e, "line.arrow.type");
    }

    public static void setFillColor(DiagramElement e, WidgetColor color) {
        MindMapStyleSupport.setColor(e, color, "fill.color");
    }

    /**
     * Stores "true" or "false" under "isfilled.color"; for topics, MindMapStyles.resolveValue
     * reports "false" when the key is unset.
     */
    public static void setFilled(DiagramElement e, boolean value) {
        MindMapStyleSupport.putStyle(e, "isfilled.color", String.valueOf(value));
    }

    public static void setFontColorValue(DiagramElement e, WidgetColor color) {
        MindMapStyleSupport.setColor(e, color, "font.color");
    }

    /**
     * All five parts are written, including false flags, so each becomes the element's own value
     * and getFontSpec no longer falls back to the defaults for them.
     */
    public static void setFontSpec(DiagramElement e, FontSpec spec) {
        String name = spec.getName();
        String style = spec.getStyle();
        String size = String.valueOf(spec.getSize());
        String underline = String.valueOf(spec.isUnderlined());
        String strike = String.valueOf(spec.isStruckthrough());
        MindMapStyleSupport.putStyle(e, "font.name", name);
        MindMapStyleSupport.putStyle(e, "font.style", style);
        MindMapStyleSupport.putStyle(e, "font.size", size);
        MindMapStyleSupport.putStyle(e, "font.underlined", underline);
        MindMapStyleSupport.putStyle(e, "font.struckthrough", strike);
    }

    /**
     * Returns -1 when the gap is unset.
     */
    public static double getHorizontalGap(DiagramElement e) {
        return MindMapStyleSupport.getDouble(e, "gap.horizontal");
    }

    public static double getVerticalGap(DiagramElement e) {
        return MindMapStyleSupport.getDouble(e, "gap.vertical");
    }

    public static double getImageGap(DiagramElement e) {
        return MindMapStyleSupport.getDouble(e, "image.gap");
    }

    public static boolean hasDocument(MMTopicShape topic) {
        return topic.getDocumentEdge() != null;
    }

    public static String getShapeStyle(DiagramElement e) {
        return MindMapStyleSupport.getShape(e);
    }

    public static String getBranchStyle(DiagramElement e) {
        return MindMapStyleSupport.getStyle(e, "branch");
    }

    /**
     * Gives the same result as getBoolean: false when the key is unset or does not read as "true".
     */
    public static boolean isStyleEnabled(DiagramElement e, String key) {
        return MindMapStyleSupport.getBoolean(e, key);
    }

    public static String readStyle(DiagramElement e, String key) {
        return MindMapStyleSupport.getStyleValue(e, key);
    }

    public static void clearStyle(DiagramElement e, String key) {
        MindMapStyleSupport.removeStyleValue(e, key);
    }

    /**
     * This two-argument form always targets "line.color" and, unlike setLineColor, does not
     * refresh inherited colours.
     */
    public static void setColor(DiagramElement e, WidgetColor color) {
        MindMapStyleSupport.setColor(e, color, "line.color");
    }
}
