package app.layout;

import java.awt.Color;
import java.util.Properties;

import net.dalvavo.golf.widget.ColorFactory;
import net.dalvavo.golf.widget.Colour;

/**
 * The host's preference store. {@link #store}, {@link #INSTANCE} and {@link #instance} are one
 * object; its values start from the defaults shipped in preferences.properties.
 */
public class Preferences {

    /**
     * Loaded once, when the class initialises; all three constants share one Properties object, so
     * a setValue is seen through each.
     */
    public static final Preferences INSTANCE = new Preferences(AppSettings.load("preferences.properties"));
    public static final Preferences instance = INSTANCE;
    public static final Preferences store = INSTANCE;

    private final Properties values;

    private Preferences(Properties values) {
        this.values = values;
    }

    /** False when the key has no value. */
    public boolean getBoolean(String key) {
        // Only "true", in any letter case, reads as true.
        return Boolean.parseBoolean(values.getProperty(key));
    }

    /** 0 when the key has no value. */
    public double getDouble(String key) {
        String value = values.getProperty(key);
        // A value that is not a number throws NumberFormatException.
        return value == null ? 0.0D : Double.parseDouble(value);
    }

    /** The colour written as "#RRGGBB"; null when the key has no value. */
    public Colour getColor(String key) {
        String value = values.getProperty(key);
        // A malformed colour value throws NumberFormatException from Color.decode.
        return value == null ? null : ColorFactory.getInstance().create(Color.decode(value));
    }

    public void setValue(String key, Object value) {
        // Values are stored as text; null is stored as "null".
        values.setProperty(key, String.valueOf(value));
    }
}
