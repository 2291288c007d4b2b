package app.layout;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The application settings the host would hold, read from the shipped settings.properties.
 */
public class AppSettings {

    /**
     * Read when the class is first used; being public and non-final, it can be replaced.
     */
    public static AppSettings current = new AppSettings(load("settings.properties"));

    private final Properties values;

    public AppSettings(Properties values) {
        this.values = values;
    }

    public String getString(String key) {
        return values.getProperty(key);
    }

    public boolean getBoolean(String key) {
        // True only for "true" in any case; a missing key gives false.
        return Boolean.parseBoolean(values.getProperty(key));
    }

    /** Reads a properties file shipped next to this class, or at the absolute resource path given. */
    public static Properties load(String name) {
        Properties p = new Properties();
        // A name without a leading "/" is looked up in this class's package (app/layout).
        try (InputStream in = AppSettings.class.getResourceAsStream(name)) {
            p.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return p;
    }
}
