package common;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * A sorting for the sorting stage of a viewer: applies to the elements of containers of one type;
 * the elements of each class of the comparator map are sorted among themselves, in the places
 * they take in the list.
 */
public final class ElementSorting {

    private final EClass containerType;
    private final ComparatorMap comparators;

    private ElementSorting(EClass containerType, ComparatorMap comparators) {
        this.containerType = containerType;
        this.comparators = comparators;
    }

    public static ElementSorting of(EClass containerType, ComparatorMap comparators) {
        return new ElementSorting(containerType, comparators);
    }

    public boolean appliesTo(EObject container) {
        // A null container never applies; containers of a subtype of the container type do.
        return container != null && containerType.isSuperTypeOf(container.eClass());
    }

    public void sort(List<Object> elements) {
        // Classes apply in map order; an element of two classes is sorted again by the later one.
        for (Map.Entry<Class<?>, Comparator<Object>> entry : comparators.asMap().entrySet()) {
            List<Integer> places = new ArrayList<Integer>();
            List<Object> matching = new ArrayList<Object>();
            // E.g. [a2, x, a1] with the A comparator gives [a1, x, a2]: only A's places are
            // refilled.
            for (int i = 0; i < elements.size(); i++) {
                if (entry.getKey().isInstance(elements.get(i))) {
                    places.add(i);
                    matching.add(elements.get(i));
                }
            }
            // List.sort is stable, so elements that compare equal keep their order.
            matching.sort(entry.getValue());
            for (int i = 0; i < places.size(); i++) {
                elements.set(places.get(i), matching.get(i));
            }
        }
    }
}
