package net.dalvavo.jmodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.dalvavo.dd.di.DIPackage;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Finds the presentations of a model element: the diagram elements whose model element it is,
 * in its resource set (or its resource, or its containment tree when it has neither).
 */
public final class Presentations {

    private Presentations() {
    }

    public static List<Presentation> getPresentations(EObject element) {
        List<Presentation> result = new ArrayList<>();
        // UsageCrossReferencer scans every object in the scope for references to the element, so
        // the cost grows with the size of the scope.
        for (EStructuralFeature.Setting setting : EcoreUtil.UsageCrossReferencer.find(element, Collections.singleton(scope(element)))) {
            // Only a diagram element's model element reference counts; other references to the
            // element are skipped, as is any referrer that is not a Presentation.
            if (setting.getEStructuralFeature() == DIPackage.Literals.DIAGRAM_ELEMENT__MODEL_ELEMENT
                    && setting.getEObject() instanceof Presentation) {
                result.add((Presentation) setting.getEObject());
            }
        }
        return result;
    }

    /** The first presentation, or null. */
    public static Presentation getPresentation(EObject element) {
        List<Presentation> presentations = getPresentations(element);
        // The order follows the cross-referencer's scan, so no particular presentation is chosen
        // as the first.
        return presentations.isEmpty() ? null : presentations.get(0);
    }

    private static Notifier scope(EObject element) {
        Resource resource = element.eResource();
        if (resource == null) {
            // Without a resource, the search covers the containment tree from its root.
            return EcoreUtil.getRootContainer(element);
        }
        // A resource set widens the search to every resource loaded in it.
        return resource.getResourceSet() != null ? resource.getResourceSet() : resource;
    }
}
