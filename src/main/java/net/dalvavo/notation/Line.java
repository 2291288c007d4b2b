package net.dalvavo.notation;

import net.dalvavo.notation.mindmap.impl.ModelObject;

import org.eclipse.emf.ecore.EClass;

/**
 * A line constraint whose control points shape a curve.
 */
public interface Line extends LineConstraint {

    /**
     * Line adds no accessors of its own; its state is read by feature through the EClass given.
     */
    class Impl extends ModelObject implements Line {
        public Impl(EClass eClass) { super(eClass); }
    }
}
