// Stand-in for EMF Compare (org.eclipse.emf.compare): not the library's code, written for this project.
package org.eclipse.emf.compare.utils;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

public final class ReferenceUtil {
    private ReferenceUtil() {
    }

    /** The feature's value, or null when the object's class has no such feature. */
    public static Object safeEGet(EObject object, EStructuralFeature feature) {
        return object.eClass().getEAllStructuralFeatures().contains(feature) ? object.eGet(feature) : null;
    }
}
