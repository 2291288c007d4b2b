/*
 * Gives a model a name and a list of mind map diagrams, both accessed reflectively through
 * MMNotationPackage literals.
 */
package net.dalvavo.notation.mindmap;

import net.dalvavo.notation.mindmap.impl.ModelObject;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * A named model holding mind map diagrams.
 */
public interface MMModel extends EObject {

    /**
     * The cast is unchecked: an element that is not a diagram fails only when it is read as
     * MMDiagram.
     */
    @SuppressWarnings("unchecked")
    default EList<MMDiagram> getDiagrams() { return (EList<MMDiagram>) eGet(MMNotationPackage.Literals.MM_MODEL__DIAGRAMS); }

    default String getName() { return (String) eGet(MMNotationPackage.Literals.MM_MODEL__NAME); }

    /**
     * Passing null clears the name.
     */
    default void setName(String name) { eSet(MMNotationPackage.Literals.MM_MODEL__NAME, name); }

    class Impl extends ModelObject implements MMModel {
        public Impl(EClass eClass) { super(eClass); }
    }
}
