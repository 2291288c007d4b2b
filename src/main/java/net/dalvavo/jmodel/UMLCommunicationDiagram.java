/*
 * Declares the communication diagram kind, an interaction diagram whose getInteraction comes from
 * the interface default.
 */
package net.dalvavo.jmodel;

import org.eclipse.emf.ecore.EClass;

public interface UMLCommunicationDiagram extends UMLInteractionDiagram {

    class Impl extends UMLDiagram.Impl implements UMLCommunicationDiagram {
        public Impl(EClass eClass) { super(eClass); }
    }
}
