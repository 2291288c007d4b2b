package common;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EClass;

/**
 * Base of the notation providers: which child types an element type may hold, and the
 * configuration of the viewers that show the elements (filters, then sorting).
 */
public abstract class AbstractNotationProvider {

    /** The stages of a viewer configuration, in the order they apply. */
    public enum Stage {
        FILTER("filter"), SORTING("sorting");

        private final String id;

        Stage(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /** The child types of each element type; none at this level. */
    protected Map<EClass, Set<EClass>> getChildTypeMap() {
        // A new empty map on each call; subclasses return their own, filled through addChildTypes.
        return new LinkedHashMap<EClass, Set<EClass>>();
    }

    protected void addChildTypes(Map<EClass, Set<EClass>> map, EClass parentType, Collection<EClass> childTypes) {
        // Repeated calls for one parent type add up; a child type is held once, in first-added
        // order.
        map.computeIfAbsent(parentType, type -> new LinkedHashSet<EClass>()).addAll(childTypes);
    }

    /** The child types an element of the type may hold, its supertypes' included. */
    public Set<EClass> getChildTypes(EClass parentType) {
        // The map is rebuilt by getChildTypeMap on every call.
        Set<EClass> result = new LinkedHashSet<EClass>();
        for (Map.Entry<EClass, Set<EClass>> entry : getChildTypeMap().entrySet()) {
            // Entries for the parent type itself and for each of its supertypes all contribute.
            if (entry.getKey().isSuperTypeOf(parentType)) {
                result.addAll(entry.getValue());
            }
        }
        return result;
    }

    /** Whether an element of the parent type may hold an element of the child type. */
    public boolean canContain(EClass parentType, EClass childType) {
        for (EClass type : getChildTypes(parentType)) {
            // A subtype of an allowed child type is allowed too.
            if (type.isSuperTypeOf(childType)) {
                return true;
            }
        }
        return false;
    }

    protected void configureFilters(ViewerConfiguration.Builder configuration) {
    }

    protected void configureSorting(ViewerConfiguration.Builder configuration) {
    }

    /** The viewer configuration built from this provider's filters and sortings. */
    public ViewerConfiguration getViewerConfiguration() {
        ViewerConfiguration.Builder configuration = ViewerConfiguration.builder();
        // Filters register before sortings, so within each stage the registrations keep this call
        // order.
        configureFilters(configuration);
        configureSorting(configuration);
        return configuration.build();
    }
}
