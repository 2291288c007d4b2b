/*
 * Reads an optional bounds and reads or writes the text by looking up features by name on the
 * EClass, and Impl builds it through ModelObject.
 */
package net.dalvavo.dd.dg;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.notation.mindmap.impl.ModelObject;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * A graphic showing a text.
 */
public interface Text extends EObject {

    /**
     * Read-only here, so bounds change only through the returned object.
     */
    default Bounds getBounds() { return (Bounds) eGet(eClass().getEStructuralFeature("bounds")); }

    default String getText() { return (String) eGet(eClass().getEStructuralFeature("text")); }

    default void setText(String text) { eSet(eClass().getEStructuralFeature("text"), text); }

    class Impl extends ModelObject implements Text {
        public Impl(EClass eClass) { super(eClass); }
    }
}
