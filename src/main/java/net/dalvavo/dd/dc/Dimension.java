/*
 * Reads and writes a width and a height reflectively: each accessor looks up its feature by name
 * on the object's own EClass and goes through eGet or eSet, while Impl hands that EClass to
 * ModelObject.
 */
package net.dalvavo.dd.dc;

import net.dalvavo.notation.mindmap.impl.ModelObject;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * A width and a height.
 */
public interface Dimension extends EObject {

    /**
     * Unboxes the Double from eGet, so a null value throws a NullPointerException.
     */
    default double getWidth() { return (Double) eGet(eClass().getEStructuralFeature("width")); }

    default void setWidth(double width) { eSet(eClass().getEStructuralFeature("width"), width); }

    default double getHeight() { return (Double) eGet(eClass().getEStructuralFeature("height")); }

    default void setHeight(double height) { eSet(eClass().getEStructuralFeature("height"), height); }

    class Impl extends ModelObject implements Dimension {
        public Impl(EClass eClass) { super(eClass); }
    }
}
