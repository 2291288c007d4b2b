package net.dalvavo.emf.common.ecore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Tree order of EObjects: an ancestor comes before its descendants, and siblings follow their
 * index in the list of the feature that holds them.
 */
public final class EObjectOrdering {

    private static final Comparator<EObject> DEFAULT = comparator(new BaseParentResolver());

    private EObjectOrdering() {
    }

    /** Says where an object hangs in the tree. */
    public interface ParentResolver {
        EObject getParent(EObject element);

        /** The feature of the parent whose list orders the child among its siblings. */
        EStructuralFeature getFeature(EObject parent, EObject child);

        /** The resource whose contents order a top-level object, or null. */
        Resource getResource(EObject element);
    }

    /** The containment tree. */
    public static class BaseParentResolver implements ParentResolver {
        public EObject getParent(EObject element) {
            return element.eContainer();
        }

        public EStructuralFeature getFeature(EObject parent, EObject child) {
            return child.eContainingFeature();
        }

        public Resource getResource(EObject element) {
            return element.eResource();
        }
    }

    public static Comparator<EObject> defaultComparator() {
        return DEFAULT;
    }

    public static Comparator<EObject> comparator(final ParentResolver resolver) {
        return (o1, o2) -> {
            // Distinct objects can also give 0, for example two top-level objects in no resource,
            // which both have index -1.
            if (o1 == o2) {
                return 0;
            }
            List<EObject> path1 = path(resolver, o1);
            List<EObject> path2 = path(resolver, o2);
            // Skips the shared ancestors; i stops at the first position where the two paths part.
            int i = 0;
            while (i < path1.size() && i < path2.size() && path1.get(i) == path2.get(i)) {
                i++;
            }
            if (i == path1.size()) {
                return -1; // o1 is an ancestor of o2
            }
            // o2 is an ancestor of o1, so o1 comes after it.
            if (i == path2.size()) {
                return 1;
            }
            // Without a common ancestor the parent is null, and index falls back to containment or
            // resource order. Roots at index 0 of two different resources compare equal.
            EObject parent = i == 0 ? null : path1.get(i - 1);
            // Siblings at positions 2 and 0 of the same list give a positive result.
            return Integer.compare(index(resolver, parent, path1.get(i)), index(resolver, parent, path2.get(i)));
        };
    }

    /** The ancestors of the object, outermost first, ending with the object itself. */
    private static List<EObject> path(ParentResolver resolver, EObject object) {
        List<EObject> result = new ArrayList<>();
        // The resolver's parent chain must end in null for this loop to finish. Each ancestor is
        // inserted at the front, so the root comes first.
        for (EObject o = object; o != null; o = resolver.getParent(o)) {
            result.add(0, o);
        }
        return result;
    }

    private static int index(ParentResolver resolver, EObject parent, EObject child) {
        if (parent != null) {
            EStructuralFeature feature = resolver.getFeature(parent, child);
            // The resolver's feature is used only when it is a list feature of the parent's class.
            // Otherwise containment order decides.
            if (feature != null && feature.isMany()
                    && parent.eClass().getEAllStructuralFeatures().contains(feature)) {
                // -1 when the child is not in that list, so it sorts before its listed siblings.
                return ((List<?>) parent.eGet(feature)).indexOf(child);
            }
        }
        // Containment order.
        EObject container = child.eContainer();
        if (container != null) {
            EStructuralFeature feature = child.eContainingFeature();
            // A single-valued containment counts as position 0.
            return feature.isMany() ? ((List<?>) container.eGet(feature)).indexOf(child) : 0;
        }
        Resource resource = resolver.getResource(child);
        // -1 for an object in no resource.
        return resource == null ? -1 : resource.getContents().indexOf(child);
    }
}
