/*
 * Declares the sequence diagram kind, which inherits its interaction reference through its EClass
 * supertype.
 */
package net.dalvavo.jmodel;

import org.eclipse.emf.ecore.EClass;

public interface UMLSequenceDiagram extends UMLInteractionDiagram {

    class Impl extends UMLDiagram.Impl implements UMLSequenceDiagram {
        public Impl(EClass eClass) { super(eClass); }
    }
}
