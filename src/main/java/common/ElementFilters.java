package common;

import java.util.function.Predicate;

import org.eclipse.emf.ecore.EObject;

/**
 * Element filters for the filter stage of a viewer.
 */
public final class ElementFilters {

    private ElementFilters() {
    }

    /** Accepts the elements whose type is in the set. */
    public static Predicate<Object> of(EClassSet types) {
        // Anything that is not an EObject is rejected; subtypes of the set's types pass.
        return element -> element instanceof EObject && types.contains(((EObject) element).eClass());
    }
}
