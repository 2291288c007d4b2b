package net.dalvavo.jmodel;

/**
 * Versions of the notation model's saved data.
 */
public final class ModelVersions {

    /** The current layout version: facets saved by an older one are upgraded. */
    public static final int LAYOUT_VERSION = 4;

    /**
     * Holds only constants and is never instantiated.
     */
    private ModelVersions() {
    }

    /**
     * LAYOUT_VERSION is a compile-time constant, so code using the field keeps the value it was
     * compiled with; this method reads the value at run time.
     */
    public static int layoutVersion() {
        return LAYOUT_VERSION;
    }
}
