/*
 * Declares the composite structure diagram kind; UMLDiagrams gives it no extra reference, and its
 * implementation adds nothing.
 */
package net.dalvavo.jmodel;

import org.eclipse.emf.ecore.EClass;

public interface UMLCompositeStructureDiagram extends UMLDiagram {

    class Impl extends UMLDiagram.Impl implements UMLCompositeStructureDiagram {
        public Impl(EClass eClass) { super(eClass); }
    }
}
