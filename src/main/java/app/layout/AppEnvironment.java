package app.layout;

import java.util.Properties;

/**
 * What the host tool tells about itself: the edition, the key map and the colour names. Read
 * from environment.properties, keymap.properties and colors.properties.
 */
public final class AppEnvironment {

    /**
     * The three files are read once, when the class is first used, and shared by every caller.
     */
    private static final Properties ENVIRONMENT = AppSettings.load("environment.properties");
    private static final Properties KEY_MAP = AppSettings.load("keymap.properties");
    private static final ColorSettings COLOR_SETTINGS = new ColorSettings(AppSettings.load("colors.properties"));

    private AppEnvironment() {
    }

    public static String getEdition() {
        // Null when the file has no "edition" key.
        return ENVIRONMENT.getProperty("edition");
    }

    /** Action key to key stroke text, as KeyBindings reads it. */
    public static Properties getKeyMap() {
        // The same Properties object each time, so a change made by one caller is seen by all.
        return KEY_MAP;
    }

    public static ColorSettings getColorSettings() {
        return COLOR_SETTINGS;
    }

    /** Colour names to "#RRGGBB" text. */
    public static class ColorSettings {
        private final Properties colors;

        ColorSettings(Properties colors) {
            this.colors = colors;
        }

        /** The hex text of a colour name; any other text, such as a hex value, is given back as is. */
        public Object getValue(String nameOrHex) {
            // The name itself is the default, so "#FF0000" comes back unchanged.
            return colors.getProperty(nameOrHex, nameOrHex);
        }
    }
}
