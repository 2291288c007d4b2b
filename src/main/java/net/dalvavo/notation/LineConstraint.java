/*
 * Gives any line constraint reflective access to its control points, keyed by a NotationPackage
 * literal; Impl is the concrete class, built around the EClass passed to its constructor.
 */
package net.dalvavo.notation;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.notation.mindmap.impl.ModelObject;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * Constrains the route of an edge through its control points.
 */
public interface LineConstraint extends EObject {

    @SuppressWarnings("unchecked")
    default EList<Point> getControlPoints() {
        // Unchecked cast: a non-Point element fails only where it is read as a Point.
        return (EList<Point>) eGet(NotationPackage.Literals.LINE_CONSTRAINT__CONTROL_POINTS);
    }

    class Impl extends ModelObject implements LineConstraint {
        public Impl(EClass eClass) { super(eClass); }
    }
}
