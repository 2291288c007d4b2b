/*
 * Gives x and y coordinates by name lookup on the object's EClass, with each access going through
 * eGet or eSet, and Impl passing that EClass to ModelObject.
 */
package net.dalvavo.dd.dc;

import net.dalvavo.notation.mindmap.impl.ModelObject;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * A point of the diagram's coordinate space.
 */
public interface Point extends EObject {

    /**
     * A null value from eGet makes the unboxing throw a NullPointerException.
     */
    default double getX() { return (Double) eGet(eClass().getEStructuralFeature("x")); }

    default void setX(double x) { eSet(eClass().getEStructuralFeature("x"), x); }

    default double getY() { return (Double) eGet(eClass().getEStructuralFeature("y")); }

    default void setY(double y) { eSet(eClass().getEStructuralFeature("y"), y); }

    class Impl extends ModelObject implements Point {
        public Impl(EClass eClass) { super(eClass); }
    }
}
