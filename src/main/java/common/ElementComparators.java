package common;

import java.util.Comparator;

import net.dalvavo.emf.common.ecore.EObjectOrdering;

import org.eclipse.emf.ecore.EObject;

/**
 * Comparators of diagram elements.
 */
public final class ElementComparators {

    /** Tree order: an element after its container, siblings by their place in the container. */
    public static final Comparator<Object> DEFAULT_ORDER =
            (a, b) -> EObjectOrdering.defaultComparator().compare((EObject) a, (EObject) b);

    private ElementComparators() {
    }
}
