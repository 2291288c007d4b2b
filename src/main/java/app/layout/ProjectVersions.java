package app.layout;

/**
 * Versions of the project's facet format.
 */
public final class ProjectVersions {

    /** The current facet version, recorded in new and upgraded facets. */
    public static final int CURRENT_VERSION = 1;

    private ProjectVersions() {
    }

    public static int currentVersion() {
        // Callers compiling against the constant inline it; this call reads it at run time.
        return CURRENT_VERSION;
    }
}
