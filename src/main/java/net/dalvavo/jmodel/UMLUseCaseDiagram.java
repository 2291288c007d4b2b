/*
 * Declares the use case diagram kind, whose implementation adds nothing to UMLDiagram.Impl.
 */
package net.dalvavo.jmodel;

import org.eclipse.emf.ecore.EClass;

public interface UMLUseCaseDiagram extends UMLDiagram {

    class Impl extends UMLDiagram.Impl implements UMLUseCaseDiagram {
        public Impl(EClass eClass) { super(eClass); }
    }
}
