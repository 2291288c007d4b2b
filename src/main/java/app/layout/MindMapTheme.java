package app.layout;

import java.util.Properties;

import net.dalvavo.dd.di.DiagramElement;

/**
 * A mind map theme: default style values under "&lt;theme name&gt;.&lt;key&gt;". The current theme is the
 * one the setting "mindmap.theme" names, shipped as themes/&lt;name&gt;.properties.
 */
public class MindMapTheme {

    /**
     * Loaded on first use and then kept, so a later change of the mindmap.theme setting is not
     * seen.
     */
    private static MindMapTheme current;

    private final String name;
    private final Properties values;

    public MindMapTheme(String name, Properties values) {
        this.name = name;
        this.values = values;
    }

    public static MindMapTheme getCurrent() {
        if (current == null) {
            String name = AppSettings.current.getString("mindmap.theme");
            // The file path comes from the setting's value: theme "dark" reads
            // themes/dark.properties.
            current = new MindMapTheme(name, AppSettings.load("themes/" + name + ".properties"));
        }
        return current;
    }

    /** The deepest level the current theme keeps level-keyed values for. */
    public static int getMaxLevel(DiagramElement e) {
        MindMapTheme theme = getCurrent();
        // Needs the key "<name>.max.level"; when it is missing, parseInt gets null and throws
        // NumberFormatException.
        return Integer.parseInt(theme.getValue(theme.getName() + ".max.level"));
    }

    public String getName() {
        return name;
    }

    public String getValue(String key) {
        // Null when the theme has no value for the key.
        return values.getProperty(key);
    }
}
