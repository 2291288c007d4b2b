/*
 * Adds a typed read of the "interaction" reference, which UMLDiagrams defines on this kind and its
 * sequence and communication subtypes inherit.
 */
package net.dalvavo.jmodel;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.uml2.uml.Interaction;

/**
 * A diagram that shows an interaction.
 */
public interface UMLInteractionDiagram extends UMLDiagram {

    default Interaction getInteraction() { return (Interaction) eGet(eClass().getEStructuralFeature("interaction")); }

    class Impl extends UMLDiagram.Impl implements UMLInteractionDiagram {
        public Impl(EClass eClass) { super(eClass); }
    }
}
