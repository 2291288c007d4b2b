/*
 * Adds a typed read of the "stateMachine" reference, which UMLDiagrams defines on the state chart
 * kind.
 */
package net.dalvavo.jmodel;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.uml2.uml.StateMachine;

/**
 * A diagram that shows a state machine.
 */
public interface UMLStateChartDiagram extends UMLDiagram {

    /**
     * The feature is found by name on the instance's EClass, and the result is null while the
     * reference is unset.
     */
    default StateMachine getStateMachine() { return (StateMachine) eGet(eClass().getEStructuralFeature("stateMachine")); }

    class Impl extends UMLDiagram.Impl implements UMLStateChartDiagram {
        public Impl(EClass eClass) { super(eClass); }
    }
}
