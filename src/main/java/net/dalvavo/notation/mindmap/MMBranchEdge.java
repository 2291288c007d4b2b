package net.dalvavo.notation.mindmap;

import net.dalvavo.notation.mindmap.impl.ModelObject;

import org.eclipse.emf.ecore.EClass;

/**
 * The edge from a parent topic (its source) to a child topic (its target).
 */
public interface MMBranchEdge extends MMEdge {

    /**
     * For a branch, the parent is its source topic. It is null while the source is unset.
     */
    @Override
    default MMTopicShape getParent() { return getSource(); }

    default MMTopicShape getParentTopic() { return getSource(); }

    default MMTopicShape getChild() { return getTarget(); }

    default MMTopicShape getChildTopic() { return getTarget(); }

    default MMTopicShape getTargetShape() { return getTarget(); }

    class Impl extends ModelObject implements MMBranchEdge {
        public Impl(EClass eClass) { super(eClass); }
    }
}
