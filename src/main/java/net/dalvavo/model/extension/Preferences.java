package net.dalvavo.model.extension;

import java.util.Properties;

/**
 * The preferences of a project, by key.
 */
public class Preferences extends Properties {

    private static final long serialVersionUID = 1L;

    /**
     * Returns null when neither these properties nor their defaults hold the key.
     */
    public String getValue(String key) {
        return getProperty(key);
    }
}
