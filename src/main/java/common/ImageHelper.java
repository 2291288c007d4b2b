package common;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.emf.common.EMFPlugin;

/**
 * Reads a plug-in's strings and icons outside a running platform: from the folder that holds the
 * plugin.properties next to the plug-in class, its icons under "icons/".
 */
public class ImageHelper extends EMFPlugin.InternalHelper {

    public ImageHelper(Plugin plugin) {
        super(plugin);
    }

    /**
     * The folder of the plugin.properties found next to the plug-in class.
     */
    @Override
    public URL getBaseURL() {
        // Looked up relative to the plug-in class's package.
        URL properties = plugin.getClass().getResource("plugin.properties");
        // Without the file there is no base folder.
        if (properties == null) {
            throw new MissingResourceException("plugin.properties", plugin.getClass().getName(), "plugin.properties");
        }
        try {
            // "." against the file's URL gives its folder, ending in "/".
            return new URL(properties, ".");
        } catch (IOException exception) {
            // MalformedURLException is an IOException, so a bad URL is reported as a missing
            // resource.
            throw new MissingResourceException(exception.getMessage(), plugin.getClass().getName(), "plugin.properties");
        }
    }

    /**
     * The string of the key in plugin.properties; translation is the same file here.
     */
    @Override
    public String getString(String key, boolean translate) {
        // The bundle is read on the first call and kept; translate is ignored.
        if (resourceBundle == null) {
            try (InputStream in = new URL(getBaseURL(), "plugin.properties").openStream()) {
                resourceBundle = new PropertyResourceBundle(in);
            } catch (IOException exception) {
                throw new MissingResourceException(exception.getMessage(), plugin.getClass().getName(), key);
            }
        }
        // A key the file does not hold throws MissingResourceException.
        return resourceBundle.getString(key);
    }
}
