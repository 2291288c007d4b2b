package net.dalvavo.notation.mindmap;

import net.dalvavo.notation.mindmap.impl.ModelObject;

import org.eclipse.emf.ecore.EClass;

/**
 * A link drawn between two topics outside the topic tree.
 */
public interface MMLinkEdge extends MMEdge {

    /**
     * This adds nothing to MMEdge; only its EClass tells it apart from a branch.
     */
    class Impl extends ModelObject implements MMLinkEdge {
        public Impl(EClass eClass) { super(eClass); }
    }
}
