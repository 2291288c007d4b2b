/*
 * A Bounds is an EObject whose x, y, width and height are read and written reflectively, through
 * the features of those names in its EClass. Impl supplies the object itself by extending
 * ModelObject.
 */
package net.dalvavo.dd.dc;

import net.dalvavo.notation.mindmap.impl.ModelObject;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * A rectangle of the diagram's coordinate space.
 */
public interface Bounds extends EObject {

    /**
     * The getters cast the eGet result to Double and unbox it, so the feature must hold a non-null
     * Double.
     */
    default double getX() { return (Double) eGet(eClass().getEStructuralFeature("x")); }

    default void setX(double x) { eSet(eClass().getEStructuralFeature("x"), x); }

    default double getY() { return (Double) eGet(eClass().getEStructuralFeature("y")); }

    default void setY(double y) { eSet(eClass().getEStructuralFeature("y"), y); }

    default double getWidth() { return (Double) eGet(eClass().getEStructuralFeature("width")); }

    default void setWidth(double width) { eSet(eClass().getEStructuralFeature("width"), width); }

    default double getHeight() { return (Double) eGet(eClass().getEStructuralFeature("height")); }

    default void setHeight(double height) { eSet(eClass().getEStructuralFeature("height"), height); }

    class Impl extends ModelObject implements Bounds {
        public Impl(EClass eClass) { super(eClass); }
    }
}
