package app.layout;

import java.util.Properties;

/**
 * The style preferences the host would hold, read from the shipped style-preferences.properties.
 */
public class StylePreferences {

    private final Properties values;

    public StylePreferences(Properties values) {
        this.values = values;
    }

    public String getString(String key) {
        // Null when neither the values nor their defaults hold the key.
        return values.getProperty(key);
    }
}
