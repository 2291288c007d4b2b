/*
 * Accesses an image graphic's bounds and source reflectively by feature name on its EClass, and
 * Impl builds it from a given EClass through ModelObject.
 */
package net.dalvavo.dd.dg;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.notation.mindmap.impl.ModelObject;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * A graphic showing an image from a source.
 */
public interface Image extends EObject {

    /**
     * There is no setter, so bounds are changed through the returned object.
     */
    default Bounds getBounds() { return (Bounds) eGet(eClass().getEStructuralFeature("bounds")); }

    default String getSource() { return (String) eGet(eClass().getEStructuralFeature("source")); }

    default void setSource(String source) { eSet(eClass().getEStructuralFeature("source"), source); }

    class Impl extends ModelObject implements Image {
        public Impl(EClass eClass) { super(eClass); }
    }
}
