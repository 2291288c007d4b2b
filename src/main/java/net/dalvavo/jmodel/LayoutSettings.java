package net.dalvavo.jmodel;

import java.util.Properties;

import app.layout.AppSettings;

/**
 * The layout settings shipped in layout.properties: the template prefix, the template sizes
 * under it and the maximum topic size.
 */
public class LayoutSettings {

    private final Properties properties = new Properties();

    public static LayoutSettings create() {
        LayoutSettings settings = new LayoutSettings();
        // The entries are copied into this object's own Properties.
        settings.properties.putAll(AppSettings.load("/net/dalvavo/jmodel/layout.properties"));
        return settings;
    }

    public String getProperty(String key) {
        // Null for a missing key.
        return properties.getProperty(key);
    }

    /** The prefix of the template keys, such as "default" in "default.layout.topic.template.size". */
    public String getTemplatePrefix() {
        return getProperty("layout.template.prefix");
    }

    /** The largest topic size: deeper topics take this one. */
    public int getMaxTopicSize() {
        // Integer.parseInt throws NumberFormatException when the key is missing (null) or its
        // value is not an integer.
        return Integer.parseInt(getProperty("layout.topic.max.size"));
    }
}
