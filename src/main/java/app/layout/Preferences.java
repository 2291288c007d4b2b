package app.layout;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import net.dalvavo.golf.widget.ColorFactory;
import net.dalvavo.golf.widget.Colour;

/**
 * The host's preference store. {@link #store}, {@link #INSTANCE} and {@link #instance} are one
 * object; its values start from the defaults shipped in preferences.properties.
 */
public class Preferences {

    public static final Preferences INSTANCE = new Preferences(load("preferences.properties"));
    public static final Preferences instance = INSTANCE;
    public static final Preferences store = INSTANCE;

    private final Properties values;

    private Preferences(Properties values) {
        this.values = values;
    }

    /** False when the key has no value. */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(values.getProperty(key));
    }

    /** 0 when the key has no value. */
    public double getDouble(String key) {
        String value = values.getProperty(key);
        return value == null ? 0.0D : Double.parseDouble(value);
    }

    /** The colour written as "#RRGGBB"; null when the key has no value. */
    public Colour getColor(String key) {
        String value = values.getProperty(key);
        return value == null ? null : ColorFactory.getInstance().create(Color.decode(value));
    }

    public void setValue(String key, Object value) {
        values.setProperty(key, String.valueOf(value));
    }

    /** Reads a properties file shipped next to this class. */
    static Properties load(String name) {
        Properties properties = new Properties();
        try (InputStream in = Preferences.class.getResourceAsStream(name)) {
            properties.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }
}
