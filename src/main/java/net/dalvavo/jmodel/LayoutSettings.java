package net.dalvavo.jmodel;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The layout settings shipped in layout.properties: the template prefix, the template sizes
 * under it and the maximum topic size.
 */
public class LayoutSettings {

    private final Properties properties = new Properties();

    public static LayoutSettings create() {
        LayoutSettings settings = new LayoutSettings();
        try (InputStream in = LayoutSettings.class.getResourceAsStream("layout.properties")) {
            settings.properties.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return settings;
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    /** The prefix of the template keys, such as "default" in "default.layout.topic.template.size". */
    public String getTemplatePrefix() {
        return getProperty("layout.template.prefix");
    }

    /** The largest topic size: deeper topics take this one. */
    public int getMaxTopicSize() {
        return Integer.parseInt(getProperty("layout.topic.max.size"));
    }
}
