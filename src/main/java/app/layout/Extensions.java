package app.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * The values that extensions contribute for kinds of element, by key.
 */
public final class Extensions {

    /**
     * Kept in registration order, so lookup answers with the earliest contribution that matches.
     */
    private static final List<Object[]> CONTRIBUTIONS = new ArrayList<>();

    private Extensions() {
    }

    /** Contributes a value under the key for every instance of the type. */
    public static void register(Class<?> type, String key, Object value) {
        CONTRIBUTIONS.add(new Object[] {type, key, value});
    }

    /** The first value contributed under the key for a type the element is an instance of, or null. */
    public static Object lookup(Object element, String key) {
        for (Object[] contribution : CONTRIBUTIONS) {
            // The type is tested with isInstance, so contributions for supertypes and interfaces
            // match as well.
            if (((Class<?>) contribution[0]).isInstance(element) && contribution[1].equals(key)) {
                return contribution[2];
            }
        }
        return null;
    }
}
