/*
 * Holds comparators keyed by element class, collected through a Builder whose LinkedHashMap keeps
 * insertion order. build hands over that same map, so puts made on the builder afterwards also
 * show in asMap.
 */
package common;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Comparators per element class, in the order they were put.
 */
public final class ComparatorMap {

    private final Map<Class<?>, Comparator<Object>> comparators;

    private ComparatorMap(Map<Class<?>, Comparator<Object>> comparators) {
        this.comparators = comparators;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final Map<Class<?>, Comparator<Object>> comparators = new LinkedHashMap<Class<?>, Comparator<Object>>();

        @SuppressWarnings("unchecked")
        public Builder put(Class<?> type, Comparator<?> comparator) {
            // Putting a class again replaces its comparator but keeps its first place; the
            // unchecked cast lets one map hold comparators of any element type.
            comparators.put(type, (Comparator<Object>) comparator);
            return this;
        }

        public ComparatorMap build() {
            return new ComparatorMap(comparators);
        }
    }

    public Map<Class<?>, Comparator<Object>> asMap() {
        return comparators;
    }
}
