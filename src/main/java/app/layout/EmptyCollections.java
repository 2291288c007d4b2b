package app.layout;

import java.util.Collection;
import java.util.Collections;

/**
 * Shared empty collections.
 */
public final class EmptyCollections {

    /** An empty, unmodifiable collection. */
    public static final Collection<?> EMPTY = Collections.emptyList();

    /**
     * No instances: the class only holds the shared empty collection.
     */
    private EmptyCollections() {
    }
}
