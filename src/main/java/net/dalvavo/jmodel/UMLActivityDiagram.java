/*
 * Declares the activity diagram kind, whose implementation adds nothing to the style handling in
 * UMLDiagram.Impl.
 */
package net.dalvavo.jmodel;

import org.eclipse.emf.ecore.EClass;

public interface UMLActivityDiagram extends UMLDiagram {

    class Impl extends UMLDiagram.Impl implements UMLActivityDiagram {
        public Impl(EClass eClass) { super(eClass); }
    }
}
