package common;

import common.AbstractNotationProvider.Stage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.eclipse.emf.ecore.EObject;

/**
 * What a viewer does with the elements it shows: the contributions registered per stage (element
 * filters, element sortings) and their application.
 */
public final class ViewerConfiguration {

    private final Map<String, List<Object>> stages;

    private ViewerConfiguration(Map<String, List<Object>> stages) {
        this.stages = stages;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final Map<String, List<Object>> stages = new LinkedHashMap<String, List<Object>>();

        /** Registers a contribution (a filter or a sorting) with the stage of the id. */
        public Builder register(Object contribution, String stageId) {
            // Contributions of one stage keep their registration order.
            stages.computeIfAbsent(stageId, id -> new ArrayList<Object>()).add(contribution);
            return this;
        }

        public ViewerConfiguration build() {
            // The builder's map is passed on uncopied, so later registrations change the built
            // configuration.
            return new ViewerConfiguration(stages);
        }
    }

    public List<Object> getContributions(String stageId) {
        // An unknown stage gives an empty, unmodifiable list.
        return stages.getOrDefault(stageId, Collections.emptyList());
    }

    /** The elements that every filter of the filter stage accepts, in their order. */
    @SuppressWarnings("unchecked")
    public List<Object> filter(Collection<?> elements) {
        List<Object> result = new ArrayList<Object>();
        for (Object element : elements) {
            boolean accepted = true;
            // With no filters every element is accepted.
            for (Object filter : getContributions(Stage.FILTER.getId())) {
                // The non-short-circuit &= runs every filter on each element even after one
                // rejects; a filter-stage contribution that is not a Predicate throws
                // ClassCastException.
                accepted &= ((Predicate<Object>) filter).test(element);
            }
            if (accepted) {
                result.add(element);
            }
        }
        return result;
    }

    /** The elements in the order of the first sorting of the sorting stage for the container. */
    public List<Object> sort(EObject container, Collection<?> elements) {
        // Sorting works on a copy; the given collection is left unchanged.
        List<Object> result = new ArrayList<Object>(elements);
        for (Object sorting : getContributions(Stage.SORTING.getId())) {
            // Contributions of the sorting stage must be ElementSortings; with none that applies,
            // the input order is kept.
            if (((ElementSorting) sorting).appliesTo(container)) {
                ((ElementSorting) sorting).sort(result);
                // Only the first sorting that applies is used.
                break;
            }
        }
        return result;
    }
}
